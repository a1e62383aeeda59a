// Stand-in for Blaze3D's BufferBuilder: collects the vertices of one draw (positions already transformed) until end.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private final List<Vertex> vertices = new ArrayList<>();
    private Vector3f position;
    private Integer color;
    private boolean hasUv;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.format != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        if (format == null) throw new IllegalStateException("Not building!");
        if (position != null) throw new IllegalStateException("The previous vertex was not ended");
        position = matrix.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    /** Ignored when the format has no colour, as the game skips elements its format lacks. */
    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        if (format.hasColor()) color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        // Keeps only the fact that a UV was given and drops u and v, unlike the game's
        // BufferBuilder, which writes them into the vertex data.
        if (format.hasUv()) hasUv = true;
        return this;
    }

    @Override
    public void m_5752_() {
        if (position == null || format.hasColor() && color == null || format.hasUv() && !hasUv) {
            throw new IllegalStateException("Not filled all elements of the vertex");
        }
        vertices.add(new Vertex(position, color == null ? -1 : color));
        position = null;
        color = null;
        hasUv = false;
    }

    public RenderedBuffer m_231175_() {
        if (format == null) throw new IllegalStateException("Not building!");
        if (position != null) throw new IllegalStateException("The last vertex was not ended");
        RenderedBuffer buffer = new RenderedBuffer(mode, format, List.copyOf(vertices));
        vertices.clear();
        format = null;
        mode = null;
        return buffer;
    }

    /** A finished vertex: its transformed position and its ARGB colour (-1 when the format has none). */
    public record Vertex(Vector3f position, int color) {}

    /**
     * Holds vertex records rather than the game's native byte buffer, so the data can be read
     * back.
     */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {}
}
