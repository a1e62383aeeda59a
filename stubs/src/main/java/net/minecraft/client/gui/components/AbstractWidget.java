// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen with a message, that can be clicked and focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A focusable rectangle that takes left clicks through onClick; unlike the game's widget, a click
 * plays no press sound and render keeps no hovered state.
 */
public abstract class AbstractWidget {
    public int x;
    public int y;
    public int width;
    public int height;
    /** active */
    public boolean f_93623_ = true;
    public boolean visible = true;
    private final Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (visible) renderWidget(gui, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick);

    /** An active, visible widget takes a left click inside it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!f_93623_ || button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }
}
