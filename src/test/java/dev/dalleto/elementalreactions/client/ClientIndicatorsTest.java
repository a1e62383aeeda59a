/*
 * Checks what the client draws for damage numbers, aura icons with their gauge bars, and the
 * blessing timer. Each test drives the game with HostActions commands, then searches the output
 * lines of a render for the text or buffer entries it expects. The helpers turn colours, gauge
 * widths and tick counts into the exact strings the renderer prints.
 */
package dev.dalleto.elementalreactions.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ReactionType;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.fml.loading.HostActions;

import org.junit.jupiter.api.Test;

class ClientIndicatorsTest {
    /**
     * Drops any alpha and puts an opaque FF in front: for example 0x12345678 is masked to 0x345678
     * and becomes "#FF345678".
     */
    private static String argb(int rgb) {
        return String.format("#FF%06X", rgb & 0xFFFFFF);
    }

    private static boolean has(List<String> out, String regex) {
        return out.stream().anyMatch(line -> line.matches(regex));
    }

    /** The fill width of the gauge bar drawn at this z, or -1 when none is drawn. */
    private static double gaugeFill(List<String> out, Element element, String z) {
        // A gauge bar is matched by its background colour and its fill colour, which is the
        // element's RGB with alpha EB.
        String bar = "buffer QUADS 8 vertices colours #AA101018 #EB" + String.format("%06X", element.color() & 0xFFFFFF);
        for (String line : out) {
            if (line.startsWith(bar) && line.contains(", " + z + ") widths")) {
                String[] words = line.split(" ");
                // The last word of the matching line is read as the fill width; only the first bar
                // found at this z counts.
                return Double.parseDouble(words[words.length - 1]);
            }
        }
        return -1;
    }

    @Test
    void hitsShowTheirNumberInTheElementsColourTheReactionsNameAndACritsMark() {
        // Water first, then fire 11 ticks later on the same zombie, so the second hit triggers
        // Vaporize.
        List<String> out = HostActions.run("spawn zombie cit_v 40 0 21",
                "damage cit_v 2 irons_spellbooks:water_magic by Dev", "tick 11",
                "damage cit_v 4 irons_spellbooks:fire_magic by Dev", "render");
        assertTrue(has(out, "text \"\\d+\\.\\d\" " + argb(Element.PYRO.color()) + " at \\(.*, 21\\.00\\)"), String.join("\n", out));
        assertTrue(has(out, "text \"Vaporize\" " + argb(ReactionType.VAPORIZE.color()) + " at \\(.*, 21\\.00\\)"), String.join("\n", out));

        out = HostActions.run("spawn zombie cit_c 40 0 46", "hold Dev minecraft:iron_sword",
                "attack Dev cit_c crit", "hold Dev minecraft:air", "render");
        // A crit number ends in "!"; any colour is accepted here.
        assertTrue(has(out, "text \"\\d+\\.\\d!\" #FF\\w{6} at \\(.*, 46\\.00\\)"), String.join("\n", out));
    }

    @Test
    void auraIconsCarryGaugeBarsThatDrainAndVanishWithTheAura() {
        List<String> first = HostActions.run("spawn zombie cit_a -40 0 18",
                "damage cit_a 2 irons_spellbooks:lightning_magic by Dev", "tick", "render");
        assertTrue(has(first, "buffer QUADS 4 vertices texture " + ClientElementIcons.texture(Element.ELECTRO) + " first \\(.*, 18\\.00\\)"),
                String.join("\n", first));
        double full = gaugeFill(first, Element.ELECTRO, "18.00");
        double later = gaugeFill(HostActions.run("tick 60", "render"), Element.ELECTRO, "18.00");
        // After 60 ticks the bar must still show and must have shrunk by more than 0.03.
        assertTrue(later > 0 && later < full - 0.03, full + " -> " + later);
        List<String> gone = HostActions.run("tick 200", "render");
        assertFalse(gone.stream().anyMatch(line -> line.contains("aura/raijin") && line.contains(", 18.00)")), String.join("\n", gone));
        // After 200 more ticks neither the icon nor the bar is drawn at this z.
        assertTrue(gaugeFill(gone, Element.ELECTRO, "18.00") < 0);
    }

    @Test
    void aBlessedPlayerSeesTheBlessingsTimerCountDown() {
        int ticks = ServerConfig.SOLARA_DURATION.get();
        // The first render should show the full duration, and the render 40 ticks later should
        // show 40 ticks less.
        List<String> out = HostActions.run("cast irons_spellbooks:heal irons_spellbooks:holy", "render", "tick 40", "render");
        assertTrue(has(out, "centered \"Solara's Blessing +" + clock(ticks) + "\" #FFFFE49A at .*"), String.join("\n", out));
        assertTrue(has(out, "centered \"Solara's Blessing +" + clock(ticks - 40) + "\" #FFFFE49A at .*"), String.join("\n", out));
        // Let the blessing run out on both sides.
        HostActions.run("tick " + ticks);
    }

    private static String clock(int ticks) {
        // Rounds up to whole seconds, so part of a second still counts: 1210 ticks gives (1210 +
        // 19) / 20 = 61 seconds, shown as "1:01".
        int seconds = (ticks + 19) / 20;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
