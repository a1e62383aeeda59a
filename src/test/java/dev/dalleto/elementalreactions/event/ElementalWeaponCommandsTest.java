/*
 * Checks the elementweapon commands on the held item. It covers refusing an empty hand, setting
 * element, chance, duration and power, and the tooltip lines that show them. It also checks
 * whether melee and arrow hits carry the aura. Each command acts on whatever Dev holds at that
 * moment, so the order of the hold and command lines decides which item each change reaches.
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

class ElementalWeaponCommandsTest {
    private static LivingEntity named(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(entity -> entity.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void heldInfusionShowsInTheTooltipAndRidesMeleeAndArrowHitsAtItsChance() {
        // Set fails with air in hand. The sword then gets Pyro at 100% chance, duration 400 and
        // power 2.5. The bow gets Hydro with no chance command before EWC3, so the sword's later
        // chance of 0 does not reach it.
        List<String> out = HostActions.run(
                "hold Dev minecraft:air",
                "/elementweapon set pyro",
                "hold Dev minecraft:iron_sword",
                "/elementweapon set pyro",
                "/elementweapon chance 100",
                "/elementweapon duration 400",
                "/elementweapon power 2.5",
                "tooltip",
                "spawn zombie EWC1 200 0 0",
                "spawn zombie EWC2 200 0 30",
                "spawn zombie EWC3 200 0 60",
                "spawn zombie EWC4 200 0 90",
                "attack Dev EWC1",
                "/elementweapon chance 0",
                "attack Dev EWC2",
                "hold Dev minecraft:bow",
                "/elementweapon set hydro",
                "shoot Dev EWC3",
                "/elementweapon chance 0",
                "shoot Dev EWC4",
                "hold Dev minecraft:air");
        try {
            assertTrue(out.contains("! Hold the item you want to edit in your main hand."), out::toString);
            // The tooltip must show the infusion name, a 2.0U gauge, and power 2.5 as a 2.50x
            // reaction strength.
            assertTrue(out.stream().anyMatch(line -> line.startsWith("tooltip: Pyro Elemental Infusion")), out::toString);
            assertTrue(out.stream().anyMatch(line -> line.startsWith("tooltip: Aura gauge: 2.0U")), out::toString);
            assertTrue(out.stream().anyMatch(line -> line.startsWith("tooltip: Reaction strength: 2.50x")), out::toString);
            // The sword hit at 100% leaves a Pyro gauge of 2.0 and the one at 0% leaves nothing;
            // the first arrow leaves Hydro, and after the bow's chance is set to 0, none.
            assertEquals(2.0F, AuraData.gauge(named("EWC1"), Element.PYRO), 0.01F);
            assertEquals(List.of(), AuraData.active(named("EWC2")));
            assertTrue(AuraData.gauge(named("EWC3"), Element.HYDRO) > 0.0F);
            assertEquals(List.of(), AuraData.active(named("EWC4")));
        } finally {
            // Empties Dev's hand even if an assertion fails, so later tests do not start holding
            // the infused bow.
            HostActions.run("hold Dev minecraft:air");
        }
    }
}
