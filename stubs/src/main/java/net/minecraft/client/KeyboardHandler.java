// Stand-in for Minecraft's KeyboardHandler: types into a text box of the open screen, or presses a widget by label.
package net.minecraft.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.loading.StandInGame;

import java.util.List;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Focuses the index-th text box (from 1, in widget order), clears it as Ctrl+A, Backspace does, and types. */
    public void typeInto(int index, String text) {
        Screen screen = screen();
        if (screen == null) return;
        List<EditBox> boxes = screen.widgets().stream()
                .filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        if (index < 1 || index > boxes.size()) {
            StandInGame.print("no text box " + index + " (the screen has " + boxes.size() + ")");
            return;
        }
        EditBox box = boxes.get(index - 1);
        for (AbstractWidget widget : screen.widgets()) widget.setFocused(widget == box);
        box.clear();
        for (char c : text.toCharArray()) box.charTyped(c);
    }

    /** Clicks the centre of the first visible widget with this label. */
    public void press(String label) {
        Screen screen = screen();
        if (screen == null) return;
        for (AbstractWidget widget : screen.widgets()) {
            if (widget.visible && widget.getMessage().getString().equals(label)) {
                minecraft.mouseHandler.click(widget.x + widget.width / 2.0, widget.y + widget.height / 2.0);
                return;
            }
        }
        StandInGame.print("no widget labelled \"" + label + "\"");
    }

    private Screen screen() {
        if (minecraft.f_91080_ == null) StandInGame.print("no screen is open");
        return minecraft.f_91080_;
    }
}
