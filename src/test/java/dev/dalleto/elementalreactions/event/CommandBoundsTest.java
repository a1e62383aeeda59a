/*
 * Checks the numeric bounds of the command arguments. Each of six out-of-range values must be
 * refused with a "! " line and leave the zombie with no aura or resistance. Values at the edges
 * must be accepted.
 */
package dev.dalleto.elementalreactions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class CommandBoundsTest {
    @Test
    void theDispatcherRefusesValuesOutOfRangeAndAcceptsTheEdges() {
        // Refused: 500 and 0 seconds for apply, gauges of 9 and 0.05, and resistances of 96 and
        // -101 percent.
        List<String> refused = HostActions.run("spawn zombie cbz 2600 0 0",
                "/elements apply cbz pyro 500", "/elements apply cbz pyro 0", "/elements gauge cbz pyro 9",
                "/elements gauge cbz pyro 0.05", "/elementresistance set cbz pyro 96", "/elementresistance set cbz pyro -101");
        LivingEntity zombie = (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals("cbz")).findFirst().orElseThrow();
        assertEquals(6, refused.stream().filter(line -> line.startsWith("! ")).count(), String.join("\n", refused));
        assertEquals(List.of(), AuraData.active(zombie));
        assertEquals(0.0F, ElementalResistance.stored(zombie, Element.PYRO));

        // Accepted: 120 seconds and 95 percent. 120 s at 20 ticks a second is 2400 ticks until
        // expiry, and 95 is stored as 0.95.
        List<String> accepted = HostActions.run("/elements apply cbz pyro 120", "/elementresistance set cbz pyro 95");
        assertTrue(accepted.stream().noneMatch(line -> line.startsWith("! ")), String.join("\n", accepted));
        assertEquals(2400L, AuraData.expires(zombie, Element.PYRO) - zombie.m_9236_().m_46467_());
        assertEquals(0.95F, ElementalResistance.stored(zombie, Element.PYRO));
    }
}
