// Stand-in for Blaze3D's BufferUploader: a finished buffer is not sent to the GPU but written to the draw log.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class BufferUploader {
    /** Logs "buffer MODE n vertices [colours #AARRGGBB...] [texture id] [tint r g b a] [first (x, y, z)] [widths w...]",
     *  a width being how far the vertices of that colour reach along x. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        StringBuilder line = new StringBuilder("buffer ").append(buffer.mode()).append(' ')
                .append(buffer.vertices().size()).append(" vertices");
        Map<String, float[]> colours = new LinkedHashMap<>();
        if (buffer.format().hasColor()) {
            for (BufferBuilder.Vertex vertex : buffer.vertices()) {
                float x = vertex.position().x;
                colours.merge(String.format("#%08X", vertex.color()), new float[]{x, x},
                        (span, next) -> new float[]{Math.min(span[0], x), Math.max(span[1], x)});
            }
            line.append(" colours ").append(String.join(" ", colours.keySet()));
        }
        if (buffer.format().hasUv()) line.append(" texture ").append(RenderSystem.getShaderTexture(0));
        float[] tint = RenderSystem.getShaderColor();
        if (tint[0] != 1.0F || tint[1] != 1.0F || tint[2] != 1.0F || tint[3] != 1.0F) {
            line.append(String.format(Locale.ROOT, " tint %.2f %.2f %.2f %.2f", tint[0], tint[1], tint[2], tint[3]));
        }
        if (!buffer.vertices().isEmpty()) {
            line.append(" first ").append(RenderSystem.formatPosition(buffer.vertices().get(0).position()));
        }
        if (!colours.isEmpty()) {
            line.append(" widths");
            for (float[] span : colours.values()) line.append(String.format(Locale.ROOT, " %.2f", span[1] - span[0]));
        }
        RenderSystem.log(line.toString());
    }

    private BufferUploader() {}
}
