/*
 * Checks the elements screen opened from the CustomNPCs editor's Elements tab. It finds the tab in
 * a render, clicks it, and then types into boxes and presses buttons with HostActions commands.
 * One test checks that the screen shows the server's values and that Save reaches every linked
 * NPC. Another loads a full profile, visits every page and saves, then compares the result with
 * the saved copy taken before. A third checks that Reset zeroes the boxes and Cancel leaves the
 * NPC unchanged.
 */
package dev.dalleto.elementalreactions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.compat.NpcAttack;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import noppes.npcs.client.gui.util.GuiNPCInterface2;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ElementalNpcConfigScreenTest {
    @AfterEach
    void closeScreens() {
        // Clears the open screen after each test so the next test starts from none.
        Minecraft.m_91087_().m_91152_(null);
    }

    private static LivingEntity npc(String name) {
        // Looks the NPC up by name in the server world; it throws if no entity has that name.
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(entity -> entity.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Opens the CustomNPCs editor and clicks the Elements tab where the frame draws it. */
    private static List<String> openElements(String npc) {
        String tab = HostActions.run("editor " + npc, "render").stream()
                .filter(line -> line.startsWith("centered \"Elements\"")).findFirst().orElseThrow();
        // The label line ends in "x,y"; the comma becomes a space so it reads as a click command,
        // for example "210,52" gives "click 210 52".
        return HostActions.run(new String[] {"click " + tab.substring(tab.lastIndexOf(' ') + 1).replace(',', ' ')});
    }

    private static String box(Element element) {
        // Boxes are numbered from 1 in EDITOR_ORDER; an element missing from the order gives 0.
        return Integer.toString(Arrays.asList(ClientElementIcons.EDITOR_ORDER).indexOf(element) + 1);
    }

    @Test
    void theElementsTabOpensTheServersValuesAndSaveReachesEveryLinkedNpc() {
        // Both NPCs are linked under encst and the level is set to 3 on the server before the
        // screen opens.
        HostActions.run("spawn npc encst_a 100 0 100", "spawn npc encst_b 140 0 100",
                "link encst_a encst", "link encst_b encst", "/elementnpc level encst_a 3");
        List<String> out = openElements("encst_a");
        // Clicking the tab saves the editor's NPC first, then opens the elements screen.
        assertTrue(out.contains("CustomNPCs editor saved encst_a"), String.join("\n", out));
        assertInstanceOf(ElementalNpcConfigScreen.class, Minecraft.m_91087_().f_91080_);
        // Typing -25 for hydro is stored as -0.25, as the assertion on the linked NPC shows.
        out = HostActions.run("type " + box(Element.HYDRO) + " -25", "press Combat", "screen");
        assertTrue(out.stream().anyMatch(line -> line.startsWith("  box 1 \"3\"")), "the server's level: " + String.join("\n", out));
        // Sets level 7, presses the style button once (it reads Normal, and the saved style is
        // ELITE), adds one phase with value 40 and one attack with damage 12, then saves; the
        // editor screen comes back.
        HostActions.run("type 1 7", "press Normal", "press Phases", "press Add phase", "type 1 40",
                "press Attacks", "press Add", "type 1 12", "press Save");
        assertInstanceOf(GuiNPCInterface2.class, Minecraft.m_91087_().f_91080_);

        // Reads encst_b, the linked NPC that was never edited, so the checks prove Save reached
        // it.
        LivingEntity linked = npc("encst_b");
        NpcElementProfile saved = NpcElementProfile.fromEntity(linked);
        assertEquals(-0.25f, ElementalResistance.stored(linked, Element.HYDRO));
        assertEquals(7, saved.level);
        assertEquals(NpcElementProfile.PlateStyle.ELITE, saved.style);
        assertEquals(40f, saved.phases.get(0).value());
        assertEquals(12f, saved.attacks.get(0).damage());
    }

    @Test
    void aProfileComesBackUnchangedThroughEveryPagesBoxesAndTheSavePacket() {
        HostActions.run("spawn npc encst_t 100 0 140");
        // Fills nearly every field, including a phase and two attacks, one of them chained, so
        // every page has non-default values to keep.
        NpcElementProfile profile = new NpcElementProfile(new float[Element.values().length]);
        profile.setResistances(new float[] {0, 0.4f, -0.5f, 0, 0.125f});
        profile.level = 12;
        profile.style = NpcElementProfile.PlateStyle.BOSS;
        profile.attackElement = Element.ELECTRO.ordinal();
        profile.attackUnits = 2.5f;
        profile.shieldElement = Element.PYRO.ordinal();
        profile.shieldMax = 80;
        profile.shieldWeak = Element.HYDRO.ordinal();
        profile.plateHeight = 1.5f;
        profile.phases.add(new NpcElementProfile.Phase(NpcElementProfile.Trigger.TIMER, 7.5f, NpcElementProfile.KEEP,
                Element.HYDRO.ordinal(), 50, 2));
        profile.attacks.add(new NpcAttack(NpcAttack.Shape.CONE, Element.CRYO.ordinal(), 11, 5.5f, 3, 24, 62, 7,
                1.5f, 12.5f, 60, 1, 4, 0.75f, 0.25f, 10, -1, 6));
        profile.attacks.add(NpcAttack.defaults().withChain(0, 4));
        profile.apply(npc("encst_t"));
        // The saved form is compared as a string, so any field lost or changed on the way through
        // the screen shows up.
        String before = NpcElementProfile.fromEntity(npc("encst_t")).save().toString();

        openElements("encst_t");
        // Visits every page without typing, then saves.
        HostActions.run("press Combat", "press Phases", "press Attacks", "press Save");
        assertEquals(before, NpcElementProfile.fromEntity(npc("encst_t")).save().toString());
    }

    @Test
    void resetShowsZeroInEveryBoxAndCancelKeepsTheNpcAsItWas() {
        HostActions.run("spawn npc encst_r 140 0 140");
        ElementalResistance.set(npc("encst_r"), Element.PYRO, 0.3f);
        openElements("encst_r");
        // Types 40 into pyro, then Reset; every box must then show "0".
        List<String> out = HostActions.run("type " + box(Element.PYRO) + " 40", "press Reset all", "screen");
        assertTrue(out.stream().filter(line -> line.startsWith("  box ")).allMatch(line -> line.contains(" \"0\" ")), String.join("\n", out));
        HostActions.run("press Cancel");
        assertInstanceOf(GuiNPCInterface2.class, Minecraft.m_91087_().f_91080_);
        // Cancel discards both the typed value and the reset, so the stored 0.3 stays.
        assertEquals(0.3f, ElementalResistance.stored(npc("encst_r"), Element.PYRO));
    }
}
