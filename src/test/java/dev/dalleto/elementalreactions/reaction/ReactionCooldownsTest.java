/*
 * Checks that reaction cooldowns are kept per attacker. Electro-Charged triggers for Dev and then
 * for RCa on the same target, and only RCa's immediate repeat is blocked.
 */
package dev.dalleto.elementalreactions.reaction;

import static dev.dalleto.elementalreactions.reaction.ReactionEngineTest.console;
import static dev.dalleto.elementalreactions.reaction.ReactionEngineTest.hit;
import static dev.dalleto.elementalreactions.reaction.ReactionEngineTest.living;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReactionCooldownsTest {
    @Test
    void aReactionOnCooldownDoesNotRepeatForItsAttackerButAnotherAttackerReacts() {
        // Electro-Charged cools down for 20 ticks; hits are 11 ticks apart to clear the hurt immunity.
        List<String> out = console("spawn zombie RCt 100 0 3200", "spawn zombie RCa 130 0 3200",
                "/elements gauge RCt hydro 1", "damage RCt 2 irons_spellbooks:lightning_magic by Dev", "tick 11",
                "/elements gauge RCt hydro 1", "damage RCt 2 irons_spellbooks:lightning_magic by RCa", "tick 11");
        hit(out, "RCt hurt by irons_spellbooks:lightning_magic by Dev: 5.60");
        hit(out, "RCt hurt by irons_spellbooks:lightning_magic by RCa: 5.60"); // Dev's cooldown does not block RCa
        // Only the 11 ticks at the end of the last batch have passed since RCa's reaction. That is
        // enough to clear hurt immunity but still inside the 20-tick cooldown.
        out = console("/elements gauge RCt hydro 1", "damage RCt 2 irons_spellbooks:lightning_magic by RCa");
        // 2.00 is the bare lightning hit with no Electro-Charged bonus, against 5.60 when the
        // reaction fires.
        hit(out, "RCt hurt by irons_spellbooks:lightning_magic by RCa: 2.00"); // RCa's own cooldown does
        // The blocked hit leaves the target with just the Hydro aura that was reapplied before it.
        assertEquals(List.of(Element.HYDRO), AuraData.active(living("RCt")));
    }
}
