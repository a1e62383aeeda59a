// Stand-in for Minecraft's EditBox: a text field with a filter and a maximum length; typing appends to its end.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import java.util.function.Predicate;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setValue: kept only when it passes the filter, then cut to the maximum length. */
    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** A typed character goes to the end when the box is focused and editable; true when it was taken. */
    public boolean charTyped(char c) {
        String next = value + c;
        // Takes any character; the game drops ones not allowed in chat, such as control
        // characters.
        if (!visible || !isFocused() || !editable || next.length() > maxLength || !filter.test(next)) return false;
        value = next;
        return true;
    }

    /** Ctrl+A then Backspace: the text is removed when the box is editable and the empty text passes the filter. */
    public void clear() {
        if (visible && isFocused() && editable && filter.test("")) value = "";
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        RenderSystem.log(String.format("editbox \"%s\" at %d,%d %dx%d%s", value, x, y, width, height,
                editable ? "" : " (read-only)"));
    }
}
