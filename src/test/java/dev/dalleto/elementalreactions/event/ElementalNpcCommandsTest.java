/*
 * Runs the elementnpc subcommands against a zombie and an NPC and compares, in order, every error
 * line and info line printed. Bad values are reported and leave the stored settings as they were,
 * as the info line that follows them shows.
 */
package dev.dalleto.elementalreactions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraftforge.fml.loading.HostActions;

import org.junit.jupiter.api.Test;

class ElementalNpcCommandsTest {
    @Test
    void settingsAreStoredAndReportedAndUnknownNamesChangeNothing() {
        HostActions.run("spawn zombie ENCTzed 100 0 40", "spawn npc ENCTnpc 130 0 40");
        // The grunt preset gives 2 custom attacks, and attacks clear drops them to 0. Shield hydro
        // with no size gives the NPC 100 HP with the default weakness; after clear, info reports
        // no settings.
        List<String> out = HostActions.run("/elementnpc level ENCTzed 12", "/elementnpc style ENCTzed elite",
                "/elementnpc attack ENCTzed electro 2", "/elementnpc shield ENCTzed pyro 80", "/elementnpc weak ENCTzed cryo",
                "/elementnpc height ENCTzed 1.5", "/elementnpc attacks preset ENCTzed grunt",
                "/elementnpc style ENCTzed fancy", "/elementnpc attack ENCTzed sparkle", "/elementnpc weak ENCTzed physical",
                "/elementnpc attacks preset ENCTzed nope", "/elementnpc info ENCTzed", "/elementnpc attacks clear ENCTzed",
                "/elementnpc info ENCTzed", "/elementnpc shield ENCTnpc hydro", "/elementnpc info ENCTnpc",
                "/elementnpc clear ENCTzed", "/elementnpc info ENCTzed", "/elementnpc clear ENCTnpc");
        // Only lines starting "! ", "> Level" or "> No" are kept, so the expected list fixes both
        // their order and their count.
        assertEquals(List.of(
                "! Unknown plate style: fancy (normal, elite or boss)",
                "! Unknown element: sparkle",
                "! Unknown element: physical",
                "! Unknown attack preset: nope",
                "> Level 12, plate elite, attack Raijin (2.0U), shield Pyro 80 HP (weak to Glacius), 0 phase(s), phase 0 next, 2 custom attack(s).",
                "> Level 12, plate elite, attack Raijin (2.0U), shield Pyro 80 HP (weak to Glacius), 0 phase(s), phase 0 next, 0 custom attack(s).",
                "> Level 0, plate normal, attack none (1.0U), shield Aqua 100 HP (weak to default), 0 phase(s), phase 0 next, 0 custom attack(s).",
                "> No combat settings (level, attack element, shield or phases)."),
                out.stream().filter(line -> line.startsWith("! ") || line.startsWith("> Level") || line.startsWith("> No")).toList());
    }
}
