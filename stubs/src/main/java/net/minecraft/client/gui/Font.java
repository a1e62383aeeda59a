// Stand-in for Minecraft's Font: glyphs are 6 px wide except the narrow ones, as in the game's font; drawn text goes to
// the draw log through its buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public final int lineHeight = 9;

    public int m_92895_(String text) {
        int width = 0;
        for (char c : text.toCharArray()) width += glyphWidth(c);
        return width;
    }

    /** The game's advance of a glyph: 6 px, less for the narrow ones. */
    private static int glyphWidth(char c) {
        return switch (c) {
            case 'i', '!', ',', '.', ':', ';', '|' -> 2;
            case 'l', '\'', '`' -> 3;
            case 't', 'I', '[', ']', ' ' -> 4;
            case 'f', 'k', '"', '(', ')', '*', '<', '>', '{', '}' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }

    /** Draws text at (x, y) of the matrix's space; returns the x where the text ends. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        Vector3f at = matrix.transformPosition(new Vector3f(x, y, 0.0F));
        buffers.draw(String.format("text \"%s\" #%08X at %s%s%s", text, color, RenderSystem.formatPosition(at),
                shadow ? " shadow" : "", mode == DisplayMode.SEE_THROUGH ? " see-through" : ""));
        return (int) x + m_92895_(text);
    }

    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return m_271703_(text.text(), x, y, color, shadow, matrix, buffers, mode, background, light);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
