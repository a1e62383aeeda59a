// Stand-in for Minecraft's Screen: a GUI screen holding its widgets, laid out when opened or resized.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Screen {
    private static boolean shiftDown;

    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** title */
    protected final Component f_96539_;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    /** Lays the screen out for this size: the widgets are built anew. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // Unlike Forge, posts no ScreenEvent.Init events around m_7856_.
        widgets.clear();
        m_7856_();
    }

    /** init: adds the widgets. */
    protected void m_7856_() {
    }

    /** resize */
    public void m_6574_(Minecraft minecraft, int width, int height) {
        init(minecraft, width, height);
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return Collections.unmodifiableList(widgets);
    }

    /** Called when another screen replaces this one. */
    public void removed() {
    }

    /** onClose */
    public void m_7379_() {
        minecraft.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** render: draws every widget. */
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.render(gui, mouseX, mouseY, partialTick);
    }

    /** renderBackground: the darkening over the level. */
    public void m_280273_(GuiGraphics gui) {
        // The game fills a gradient over a level and draws a dirt texture without one.
        gui.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** mouseClicked: the first widget that takes the click gets the focus; the others lose it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        AbstractWidget clicked = null;
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                clicked = widget;
                break;
            }
        }
        for (AbstractWidget widget : widgets) widget.setFocused(widget == clicked);
        return clicked != null;
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return shiftDown;
    }

    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }
}
