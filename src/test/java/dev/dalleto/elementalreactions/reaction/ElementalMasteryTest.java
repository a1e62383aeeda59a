/*
 * Raises Dev's Elemental Mastery attribute to 1000 and checks two fire hits on zombies with
 * Electro and Cryo auras, then restores the old base value so later tests see normal damage.
 */
package dev.dalleto.elementalreactions.reaction;

import static dev.dalleto.elementalreactions.reaction.ReactionEngineTest.console;
import static dev.dalleto.elementalreactions.reaction.ReactionEngineTest.hit;

import java.util.List;

import dev.dalleto.elementalreactions.attribute.ModAttributes;
import net.minecraftforge.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

class ElementalMasteryTest {
    @Test
    void devsMasteryRaisesAmplifyingAndAdditiveReactionDamage() {
        StandInGame.start(); // registers the attribute
        var mastery = StandInGame.player().m_21051_(ModAttributes.ELEMENTAL_MASTERY.get());
        double old = mastery.getBaseValue();
        try {
            mastery.setBaseValue(1000);
            List<String> out = console("spawn zombie EMo 100 0 3400", "spawn zombie EMm 130 0 3400",
                    "/elements gauge EMo electro 1", "damage EMo 2 irons_spellbooks:fire_magic by Dev",
                    "/elements gauge EMm cryo 1", "damage EMm 2 irons_spellbooks:fire_magic by Dev");
            // Each hit is 2, so whatever is above 2 is the scaled reaction bonus. Here 1000/1800
            // is about 0.556; times 1.5 that gives 0.833, and 5.5 x 1.833 is about 10.08. For the
            // Cryo target, 1000/2000 x 0.9 = 0.45 and 4 x 1.45 = 5.8.
            hit(out, "EMo hurt by irons_spellbooks:fire_magic by Dev: 12.08"); // 2 + 5.5 x (1 + 1.5 x 1000/1800)
            hit(out, "EMm hurt by irons_spellbooks:fire_magic by Dev: 7.80"); // 2 + 4 x (1 + 0.9 x 1000/2000)
        } finally {
            // Restored in finally because the attribute lives on the shared player, which the
            // later tests also use.
            mastery.setBaseValue(old);
        }
    }
}
