// Stand-in for Minecraft's Font: every glyph is 6 px wide; drawn text goes to the draw log through its buffer source.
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
        return 6 * text.length();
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
        // Ignores background and light; the game uses them for a backing box and glyph brightness.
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
