/*
 * Drives the shared game through console lines to check which element a hit leaves on its target.
 * Four zombies are spawned apart and each is hurt by a different damage source, then each one's
 * active auras are read back through AuraData. One zombie first gets a Pyro resistance, so the
 * same run also checks that resistance scales the hit. The printed inspect output is searched for
 * the recorded last hit source.
 */
package dev.dalleto.elementalreactions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class HitElementTest {
    /**
     * Returns the first entity in the server's entity list whose name equals the given one;
     * orElseThrow fails the test when no entity has that name.
     */
    private static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void aHitTakesTheElementOfItsSourceAndResistanceLowersIt() {
        List<String> out = HostActions.run(
                "spawn zombie hefire 2200 0 0", "spawn zombie heflame 2230 0 0",
                "spawn zombie heplain 2260 0 0", "spawn zombie heholy 2290 0 0",
                "/elementresistance set hefire pyro 50",
                "damage hefire 6 irons_spellbooks:fire_magic",   // a sourceMappings entry
                "damage heflame 4 minecraft:in_fire",            // fire-tagged damage
                "damage heplain 4 minecraft:generic",            // no element
                "damage heholy 4 irons_spellbooks:holy_magic",   // a built-in mapping
                "/elements inspect hefire");

        assertEquals(List.of(Element.PYRO), AuraData.active(living("hefire")));
        // Zombies here start at 20, as the console's own health lines show, so 17 is 20 less 3,
        // which is the 6 damage halved by the 50 set on hefire.
        assertEquals(17.0F, living("hefire").m_21223_(), 1.0E-4F, "50% Pyro resistance halves 6");
        assertEquals(List.of(Element.PYRO), AuraData.active(living("heflame")));
        assertEquals(List.of(), AuraData.active(living("heplain")));
        // heplain has no resistance set, so the full 4 comes off and 16 remains.
        assertEquals(16.0F, living("heplain").m_21223_(), 1.0E-4F);
        assertEquals(List.of(Element.LUMINA), AuraData.active(living("heholy")));
        // The inspect line runs after every damage line, so the last hit it reports on hefire is
        // the fire_magic one.
        assertTrue(out.contains("> Last hit source: message=fire_magic, damage_type=irons_spellbooks:fire_magic"), String.join("\n", out));
    }
}
