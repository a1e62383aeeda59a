// Stand-in for Blaze3D's BufferUploader: a finished buffer is not sent to the GPU but written to the draw log.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class BufferUploader {
    /** Logs "buffer MODE n vertices [colours #AARRGGBB...] [texture id] [tint r g b a] [first (x, y, z)]". */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        StringBuilder line = new StringBuilder("buffer ").append(buffer.mode()).append(' ')
                .append(buffer.vertices().size()).append(" vertices");
        if (buffer.format().hasColor()) {
            Set<String> colours = new LinkedHashSet<>();
            for (BufferBuilder.Vertex vertex : buffer.vertices()) colours.add(String.format("#%08X", vertex.color()));
            line.append(" colours ").append(String.join(" ", colours));
        }
        if (buffer.format().hasUv()) line.append(" texture ").append(RenderSystem.getShaderTexture(0));
        float[] tint = RenderSystem.getShaderColor();
        if (tint[0] != 1.0F || tint[1] != 1.0F || tint[2] != 1.0F || tint[3] != 1.0F) {
            line.append(String.format(Locale.ROOT, " tint %.2f %.2f %.2f %.2f", tint[0], tint[1], tint[2], tint[3]));
        }
        if (!buffer.vertices().isEmpty()) {
            line.append(" first ").append(RenderSystem.formatPosition(buffer.vertices().get(0).position()));
        }
        RenderSystem.log(line.toString());
    }

    private BufferUploader() {}
}
