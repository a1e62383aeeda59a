// Stand-in for CustomNPCs' GuiNPCInterface2: the main NPC editor screen, a 420x200 window with its six top tabs.
package noppes.npcs.client.gui.util;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.StandInGame;
import noppes.npcs.entity.EntityNPCInterface;

public class GuiNPCInterface2 extends Screen {
    private static final ResourceLocation TAB = new ResourceLocation("customnpcs", "textures/gui/menutopbutton.png");
    private static final String[] TABS = {"menu.display", "menu.stats", "menu.ai", "menu.inventory", "menu.advanced", "menu.global"};

    public EntityNPCInterface npc;
    public int guiLeft;
    public int guiTop;
    public int imageWidth = 420;
    public int imageHeight = 200;
    /** Whether a sub-dialog is open over the editor. */
    public boolean subGuiOpen;

    public GuiNPCInterface2(EntityNPCInterface npc) {
        super(Component.m_237119_());
        this.npc = npc;
    }

    @Override
    protected void m_7856_() {
        guiLeft = (f_96543_ - imageWidth) / 2;
        guiTop = (f_96544_ - imageHeight) / 2;
        int x = guiLeft + 4;
        for (String key : TABS) {
            Component label = Component.m_237115_(key);
            int width = f_96547_.m_92852_(label) + 12;
            // Each tab only prints a line; in CustomNPCs a top tab opens that part of the NPC
            // editor.
            m_142416_(Button.m_253074_(label, b -> StandInGame.print("CustomNPCs editor: " + label.getString() + " tab opened"))
                    .m_252987_(x, guiTop - 17, width, 18).m_253136_());
            x += width;
        }
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget tab : widgets()) gui.m_280163_(TAB, tab.x, tab.y, 0, 20, tab.width, tab.height, 256, 256);
        gui.m_280614_(f_96547_, Component.m_237113_(npc.getName()), guiLeft + 8, guiTop + 8, 0xFF404040, false);
        super.m_88315_(gui, mouseX, mouseY, partialTick);
    }

    public boolean hasSubGui() {
        return subGuiOpen;
    }

    public void save() {
        StandInGame.print("CustomNPCs editor saved " + npc.getName());
    }
}
