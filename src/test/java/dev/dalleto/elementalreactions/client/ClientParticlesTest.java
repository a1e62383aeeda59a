/*
 * Checks that a Vaporize reaction spawns star_pyro particles made by the mod's ElementParticle
 * provider, and that they are gone after 30 ticks. Each step runs commands and searches the
 * rendered output for particle lines.
 */
package dev.dalleto.elementalreactions.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraftforge.fml.loading.HostActions;

import org.junit.jupiter.api.Test;

class ClientParticlesTest {
    private static final String STARS = "particle elemental_reactions:star_pyro x";

    @Test
    void aReactionsParticlesAreMadeByTheModsProvidersAndDieOut() {
        // Ticks 40 first and checks no star particles are left from earlier tests, so the later
        // match comes from this reaction.
        assertFalse(HostActions.run("tick 40", "render").stream().anyMatch(line -> line.startsWith(STARS)));
        List<String> out = HostActions.run("spawn zombie cpt_z 60 0 -60",
                "damage cpt_z 2 irons_spellbooks:water_magic by Dev", "tick 11",
                "damage cpt_z 4 irons_spellbooks:fire_magic by Dev", "render");
        assertTrue(out.stream().anyMatch(line -> line.matches(STARS + "\\d+ ElementParticle sprites elemental_reactions:star_pyro")),
                String.join("\n", out));
        // Every particle line of the mod's namespace must name ElementParticle, not only the star
        // ones.
        assertTrue(out.stream().filter(line -> line.startsWith("particle elemental_reactions:"))
                .allMatch(line -> line.contains(" ElementParticle ")), String.join("\n", out));
        assertFalse(HostActions.run("tick 30", "render").stream().anyMatch(line -> line.startsWith(STARS)));
    }
}
