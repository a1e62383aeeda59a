package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.compat.CustomNpcCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge-bus client events for the CustomNPCs integration:
 * <ul>
 *   <li>draws the "Elements" tab in the CustomNPCs main editor's top row;</li>
 *   <li>routes clicks on the tab to {@link ElementalNpcConfigScreen}, saving the
 *       open editor first so no changes are lost.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "elemental_reactions", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientIntegrationEvents {

    private static final ResourceLocation CNPC_TOP_BUTTON =
            new ResourceLocation("customnpcs", "textures/gui/menutopbutton.png");

    /** CustomNPCs' own top-row tabs, used to find where ours can go after them. */
    private static final String[] CNPC_MAIN_TABS = {
            "menu.display", "menu.stats", "menu.ai",
            "menu.inventory", "menu.advanced", "menu.global"
    };

    private ClientIntegrationEvents() {}

    // ----- Elements tab: draw -----

    @SubscribeEvent
    public static void renderElementsTab(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // Skips CustomNPCs sub-GUIs so the tab is neither drawn nor clickable over a dialog; the
        // click handler applies the same check, keeping what is drawn and what is clickable in
        // step.
        if (!CustomNpcCompat.isNpcMainEditor(screen) || CustomNpcCompat.hasSubGui(screen)) return;
        if (!(CustomNpcCompat.npcFromScreen(screen) instanceof LivingEntity)) return;

        TabBounds tab = tabBounds(screen);
        if (tab == null) return;

        boolean hovered = tab.contains(event.getMouseX(), event.getMouseY());
        drawCnpcTopTab(event.getGuiGraphics(), Minecraft.m_91087_().f_91062_, tab, hovered);
    }

    // ----- Elements tab: click -----

    @SubscribeEvent
    public static void clickElementsTab(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the primary (left) mouse button opens the tab; other buttons pass through to the
        // editor.
        if (event.getButton() != 0) return;
        Screen screen = event.getScreen();
        if (!CustomNpcCompat.isNpcMainEditor(screen) || CustomNpcCompat.hasSubGui(screen)) return;

        Object npcObject = CustomNpcCompat.npcFromScreen(screen);
        if (!(npcObject instanceof LivingEntity npc)) return;
        TabBounds tab = tabBounds(screen);
        if (tab == null || !tab.contains(event.getMouseX(), event.getMouseY())) return;

        // Persist whatever the open editor has pending before switching screens.
        CustomNpcCompat.invokeSave(screen);
        Minecraft.m_91087_().m_91152_(new ElementalNpcConfigScreen(screen, npc.m_19879_()));
        // Cancelling stops the editor from also handling this click once our screen has replaced
        // it.
        event.setCanceled(true);
    }

    // ----- Layout -----

    /**
     * Places our tab right after CustomNPCs' top-row tabs (and the Star Rail tab if that
     * mod is loaded), clamped so it stays inside the editor; null if there is no room.
     */
    private static TabBounds tabBounds(Screen screen) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91062_ == null) return null;

        // Fallbacks used when the reflective field lookup yields no value: a 420x200 editor
        // centred on screen, at least 4 px from the left and 26 px from the top so the tab row
        // above it stays visible.
        int guiLeft = CustomNpcCompat.intField(screen, "guiLeft", Math.max(4, (screen.f_96543_ - 420) / 2));
        int guiTop = CustomNpcCompat.intField(screen, "guiTop", Math.max(26, (screen.f_96544_ - 200) / 2));
        int imageWidth = CustomNpcCompat.intField(screen, "imageWidth", 420);

        // Each tab is its label width plus 12 px padding. For example, six labels of 40 px put the
        // slot at guiLeft + 4 + 6 * 52 = guiLeft + 316.
        int afterGlobal = guiLeft + 4;
        for (String key : CNPC_MAIN_TABS) {
            afterGlobal += mc.f_91062_.m_92852_(Component.m_237115_(key)) + 12;
        }
        if (ModList.get().isLoaded("star_rail_elements")) {
            // The Star Rail tab uses a literal label, plus 2 px of extra spacing.
            afterGlobal += mc.f_91062_.m_92895_("Star Rail") + 12 + 2;
        }

        Component label = Component.m_237115_("gui.elemental_reactions.tab");
        int width = mc.f_91062_.m_92852_(label) + 12;
        int y = guiTop - 17;
        // Keeps 72 px free at the editor's right edge plus a 4 px margin, so our tab is clamped
        // left rather than overflowing.
        int lastSafeX = guiLeft + imageWidth - 72 - width - 4;
        int x = Math.min(afterGlobal, lastSafeX);
        // If clamping pushes the tab left of the first tab's start, no tab is drawn and clicks are
        // not intercepted.
        if (x < guiLeft + 4) return null;
        return new TabBounds(x, y, width, 18);
    }

    /**
     * Renders our tab with CustomNPCs' own {@code menutopbutton.png} atlas (hover row
     * at v=40), drawn as a left and right half so any width fits.
     */
    private static void drawCnpcTopTab(GuiGraphics gui, Font font, TabBounds tab, boolean hovered) {
        // Atlas rows: v=20 is the normal tab and v=40 the hover tab, each 18 px high.
        int v = hovered ? 40 : 20;
        int leftWidth = tab.width / 2;
        int rightWidth = tab.width - leftWidth;
        gui.m_280163_(CNPC_TOP_BUTTON, tab.x, tab.y, 0, v, leftWidth, tab.height, 256, 256);
        // The right half is taken from the right end of the 200 px wide texture, so both of the
        // tab's end caps show at any width up to 200.
        gui.m_280163_(CNPC_TOP_BUTTON, tab.x + leftWidth, tab.y, 200 - rightWidth, v, rightWidth, tab.height, 256, 256);
        int color = hovered ? 0xFFFFF0A0 : 0xFFE0E0E0;
        gui.m_280653_(font, Component.m_237115_("gui.elemental_reactions.tab"),
                tab.x + tab.width / 2, tab.y + 5, color);
    }

    private record TabBounds(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            // Edges are half-open: the left and top pixels are inside, right and bottom are not.
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
