/*
 * Checks health plates drawn over mobs and NPCs. plate() turns the rendered quad line at a given z
 * into a width per colour, so a test can compare the health, trail and shield bars with the
 * background's full width. The tests cover level text, shield and health draining, when a plate
 * appears at all, and a client config that turns plates off for vanilla mobs.
 */
package dev.dalleto.elementalreactions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.reaction.Element;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;

import org.junit.jupiter.api.Test;

class HealthPlatesTest {
    /**
     * Plate colours as RGB hex without alpha, matching the keys that plate() builds.
     */
    private static final String BACKGROUND = "14121A";
    private static final String TRAIL = "FFDC60";
    private static final String BOSS_HEALTH = "CD243C";

    /** Width per RGB colour of the plate drawn at this z, or null when there is none. */
    private static Map<String, Double> plate(List<String> out, String z) {
        for (String line : out) {
            if (line.startsWith("buffer QUADS") && line.contains(" colours ") && line.contains(", " + z + ") widths")) {
                // Colours sit between " colours " and " first ", and widths follow " widths "; the
                // i-th colour is paired with the i-th width.
                String[] colours = line.replaceAll(".* colours (.*) first .*", "$1").split(" ");
                String[] widths = line.replaceAll(".* widths ", "").split(" ");
                Map<String, Double> plate = new HashMap<>();
                // substring(3) drops "#" and the two alpha digits, so "#EB3FA9F5" is stored as
                // "3FA9F5".
                for (int i = 0; i < colours.length; i++) plate.put(colours[i].substring(3), Double.parseDouble(widths[i]));
                return plate;
            }
        }
        return null;
    }

    @Test
    void anNpcsPlateShowsItsLevelAndFollowsItsHealthTrailAndShield() {
        List<String> out = HostActions.run("spawn npc hpt_p -20 0 40", "/elementnpc level hpt_p 12",
                "/elementnpc style hpt_p boss", "/elementnpc shield hpt_p pyro 30", "tick 20", "render");
        assertTrue(out.stream().anyMatch(line -> line.matches("text \"Lv\\. 12\" .*, 40\\.00\\) see-through")), String.join("\n", out));
        assertTrue(out.stream().anyMatch(line -> line.contains("texture " + ClientElementIcons.texture(Element.PYRO)) && line.contains(", 40.00)")));
        String shield = String.format("%06X", Element.PYRO.color() & 0xFFFFFF);
        Map<String, Double> full = plate(out, "40.00");
        // A full shield and full boss health each span the whole background, within 0.011.
        assertEquals(full.get(BACKGROUND), full.get(shield), 0.011);
        assertEquals(full.get(BACKGROUND), full.get(BOSS_HEALTH), 0.011);

        Map<String, Double> shielded = plate(HostActions.run("attack Dev hpt_p 10", "tick", "render"), "40.00");
        // A hit of 10 on a 30 shield leaves 20, so the bar should be 20 / 30 of the background.
        assertEquals(full.get(BACKGROUND) * 20 / 30, shielded.get(shield), 0.011, "the shield bar shows 20 of 30");

        // Waits 11 ticks, then hits for 30: the shield breaks and health drops to half.
        Map<String, Double> hurt = plate(HostActions.run("tick 11", "attack Dev hpt_p 30", "tick", "render"), "40.00");
        assertNull(hurt.get(shield), "a broken shield has no bar");
        assertEquals(full.get(BACKGROUND) / 2, hurt.get(BOSS_HEALTH), 0.011, "half health left");
        // Right after the hit the trail still spans the full width; 40 ticks later it has come
        // down to the health bar.
        assertEquals(full.get(BACKGROUND), hurt.get(TRAIL), 0.011, "the trail holds the lost health");
        Map<String, Double> drained = plate(HostActions.run("tick 40", "render"), "40.00");
        assertEquals(drained.get(BOSS_HEALTH), drained.get(TRAIL), 0.011, "the trail drains down to the health");
    }

    @Test
    void plateShowsAfterAHitOrForAStyleWithinItsRange() {
        // A zombie not hit, not looked at and without a style gets no plate.
        assertNull(plate(HostActions.run("spawn zombie hpt_z 15 0 58", "tick 4", "render"), "58.00"), "not hit, not looked at, no style");
        assertNotNull(plate(HostActions.run("attack Dev hpt_z 2", "tick 2", "render"), "58.00"), "hit");
        // 110 ticks is past the 100 ticks a plate stays after a hit.
        assertNull(plate(HostActions.run("tick 110", "render"), "58.00"), "100 ticks after the hit");

        // 28.3 blocks away: past the elite plate's 24, within the boss plate's 48.
        assertNull(plate(HostActions.run("spawn npc hpt_e -20 0 20", "/elementnpc style hpt_e elite", "tick 10", "render"), "20.00"));
        assertNotNull(plate(HostActions.run("/elementnpc style hpt_e boss", "tick 10", "render"), "20.00"));
    }

    @Test
    void vanillaMobsGetNoPlateWhenTheClientConfigSaysSo() throws Exception {
        Path config = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-client.toml");
        Files.createDirectories(config.getParent());
        // Writes a client config that turns off plates for vanilla mobs; both mobs are hit so only
        // the config decides.
        Files.writeString(config, "[display]\nhealthPlatesVanillaMobs = false\n");
        try {
            List<String> out = HostActions.run("spawn zombie hpt_w -55 0 5", "spawn npc hpt_n 10 0 30", "tick 2",
                    "attack Dev hpt_w 2", "attack Dev hpt_n 2", "tick 4", "render");
            assertNull(plate(out, "5.00"), "a zombie");
            assertNotNull(plate(out, "30.00"), "a CustomNPCs NPC");
        } finally {
            Files.delete(config);
            HostActions.run("tick");
        }
    }
}
