/*
 * Checks where the Elements tab sits in the CustomNPCs editor and which clicks it takes. It reads
 * the tab's place from the two blit lines drawn after the editor's own tabs. It checks that the
 * tab lines up with the Global widget and stays inside the editor, then clicks just outside and
 * just inside its edges. A hidden tab must take no click while a sub-GUI is open, and a click
 * inside saves the NPC and opens the elements screen.
 */
package dev.dalleto.elementalreactions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraftforge.fml.loading.HostActions;

import noppes.npcs.client.gui.util.GuiNPCInterface2;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientIntegrationEventsTest {
    /**
     * Prefix of every tab blit line; numbers() reads x, y and width from what follows it.
     */
    private static final String TAB_BLIT = "blit customnpcs:textures/gui/menutopbutton.png at ";

    @AfterEach
    void closeScreens() {
        // Clears the open screen after each test so the next one starts with none.
        Minecraft.m_91087_().m_91152_(null);
    }

    private static List<String> click(int x, int y) {
        return HostActions.run(new String[] {"click " + x + " " + y});
    }

    @Test
    void theElementsTabSitsAfterTheSixTabsAndTakesOnlyClicksInsideIt() {
        List<String> frame = HostActions.run("spawn npc ciet_n 100 0 180", "editor ciet_n", "render");
        GuiNPCInterface2 editor = (GuiNPCInterface2) Minecraft.m_91087_().f_91080_;
        // The sixth widget is taken as the editor's Global tab, the one the Elements tab must
        // follow.
        AbstractWidget global = editor.widgets().get(5);
        // The tab is drawn in two halves after the editor's own six tab blits.
        List<String> halves = frame.stream().filter(line -> line.startsWith(TAB_BLIT)).skip(6).toList();
        assertEquals(2, halves.size(), String.join("\n", frame));
        int[] left = numbers(halves.get(0));
        int[] right = numbers(halves.get(1));
        int x = left[0];
        int y = left[1];
        int width = left[2] + right[2];
        // Expected x is the Global tab's right edge, pulled left if needed so that the tab's
        // width, a 4 gap and 72 more still fit before the editor's right edge.
        assertEquals(Math.min(global.x + global.width, editor.guiLeft + editor.imageWidth - 72 - width - 4), x,
                "after the Global tab, kept inside the editor");
        assertEquals(global.y, y);
        assertEquals(x + left[2], right[0]);

        // One pixel left of the tab the click must reach the Global tab, so the Elements tab does
        // not take it.
        assertTrue(click(x - 1, y + 9).contains("CustomNPCs editor: Global tab opened"));
        // x + width and y + 18 lie just past the right and bottom edges, so these clicks must do
        // nothing and the editor stays open.
        assertTrue(click(x + width, y + 9).isEmpty());
        assertTrue(click(x, y + 18).isEmpty());
        assertInstanceOf(GuiNPCInterface2.class, Minecraft.m_91087_().f_91080_);

        // With a sub-GUI open the tab must be neither drawn nor clickable, even at its top-right
        // corner.
        editor.subGuiOpen = true;
        assertFalse(HostActions.run(new String[] {"render"}).stream().anyMatch(line -> line.contains("\"Elements\"")), "no tab over a sub-GUI");
        assertTrue(click(x + width - 1, y).isEmpty());
        editor.subGuiOpen = false;

        // Bottom-right pixel inside the tab: the editor saves the NPC before the elements screen
        // replaces it.
        assertTrue(click(x + width - 1, y + 17).contains("CustomNPCs editor saved ciet_n"));
        assertInstanceOf(ElementalNpcConfigScreen.class, Minecraft.m_91087_().f_91080_);
    }

    /** x, y, width of a blit line. */
    private static int[] numbers(String blit) {
        // Splitting on spaces, commas and the letter x leaves x, y and width as the first three
        // tokens after the prefix.
        String[] at = blit.substring(TAB_BLIT.length()).split("[ ,x]");
        return new int[] {Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2])};
    }
}
