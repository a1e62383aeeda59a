/*
 * Checks the aura commands: applying an aura for some seconds, setting a gauge directly, and
 * refusing elements that cannot stay as auras or do not exist. It also checks the inspect and
 * clear output. Inspect uses display names, so Electro is shown as Raijin and the Geo error as
 * Terra: Stone.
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

class ElementCommandsTest {
    private static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void applyGaugeInspectAndClearAurasRefusingBadElements() {
        // Applying for 30 seconds gives a gauge of 1 and 600 ticks to expiry; gauge sets Electro
        // to 2.5. Anemo and geo are refused as auras, and fire is not an element name.
        List<String> out = HostActions.run("spawn zombie ecz 2500 0 0",
                "/elements apply ecz pyro 30", "/elements gauge ecz electro 2.5",
                "/elements apply ecz anemo", "/elements apply ecz fire", "/elements gauge ecz geo 1",
                "/elements inspect ecz");
        LivingEntity zombie = living("ecz");
        assertEquals(List.of(Element.PYRO, Element.ELECTRO), AuraData.active(zombie));
        assertEquals(1.0F, AuraData.gauge(zombie, Element.PYRO), 1.0E-4F);
        assertEquals(600L, AuraData.expires(zombie, Element.PYRO) - zombie.m_9236_().m_46467_(), "30 seconds");
        assertEquals(2.5F, AuraData.gauge(zombie, Element.ELECTRO), 1.0E-4F);
        assertTrue(out.contains("! Wind cannot remain as an aura."), String.join("\n", out));
        assertTrue(out.contains("! Unknown element: fire"));
        assertTrue(out.contains("! Terra: Stone cannot remain as an aura."));
        // Auras are listed in the same order as AuraData.active returns them, Pyro first.
        assertTrue(out.contains("> Auras: Pyro 1.00U (30.0s left), Raijin 2.50U (13.3s left)"));
        assertTrue(out.contains("> Last hit source: none recorded"));

        // Clear empties the active list, and inspect then reports none.
        out = HostActions.run("/elements clear ecz", "/elements inspect ecz");
        assertEquals(List.of(), AuraData.active(zombie));
        assertTrue(out.contains("> Auras: none"), String.join("\n", out));
    }
}
