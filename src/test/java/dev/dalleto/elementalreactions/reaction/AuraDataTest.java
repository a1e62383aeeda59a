/*
 * Checks the per-element aura gauges kept in an entity's persistent data. It covers linear decay
 * over ticks, how consuming part of a gauge and a weaker reapplication leave its decay rate,
 * cleanup of an emptied gauge, and conversion of a legacy tag of expiry ticks into gauges.
 * Expected expiry ticks are written relative to now(), so they hold at whatever tick the shared
 * game has reached.
 */
package dev.dalleto.elementalreactions.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class AuraDataTest {
    private static LivingEntity spawn(String name, int x) {
        HostActions.run("spawn zombie " + name + " " + x + " 0 0");
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    private static long now() {
        return StandInGame.server().m_129783_().m_46467_();
    }

    @Test
    void aGaugeDecaysLinearlyKeepsItsRateWhenConsumedAndIsDroppedWhenEmpty() {
        LivingEntity zombie = spawn("addecay", 3000);
        // Over 12 s, or 240 ticks, 2U decays at 1/120 U per tick, so after 60 ticks 1.5 is left,
        // and that runs out 180 ticks later.
        HostActions.run("/elements gauge addecay pyro 2", "tick 60");   // 2U lives 7 + 2.5 * 2 = 12 s
        assertEquals(1.5F, AuraData.gauge(zombie, Element.PYRO), 1.0E-4F);
        assertEquals(now() + 180, AuraData.expires(zombie, Element.PYRO));

        // consume returns the amount it took, 0.5, which leaves 1.0 in the gauge.
        assertEquals(0.5F, AuraData.consume(zombie, Element.PYRO, 0.5F), 1.0E-4F);
        AuraData.applyGauge(zombie, Element.PYRO, 0.5F, 1000);            // weaker: ignored
        assertEquals(1.0F, AuraData.gauge(zombie, Element.PYRO), 1.0E-4F);
        // At the kept rate of 1/120 per tick, 1.0 lasts 120 ticks. A rate worked out afresh for 1U
        // (7 + 2.5 = 9.5 s, 190 ticks) would give a later expiry.
        assertEquals(now() + 120, AuraData.expires(zombie, Element.PYRO), "the old rate runs the rest out sooner");

        // Exactly the predicted 120 ticks, after which the gauge is empty and no longer listed.
        HostActions.run("tick 120");
        assertEquals(List.of(), AuraData.active(zombie));
        CompoundTag data = zombie.getPersistentData().m_128469_("elemental_reactions_data");
        assertFalse(data.m_128469_("gauges").m_128441_("PYRO"), "cleanup drops the empty gauge");
    }

    @Test
    void legacyExpiryTicksBecomeGaugesThatRunOutOnTheSameTick() {
        LivingEntity zombie = spawn("adlegacy", 3030);
        CompoundTag legacy = new CompoundTag();
        legacy.m_128356_("PYRO", now() + 100);    // 100 of the 200 reference ticks: 0.5U
        legacy.m_128356_("CRYO", now() - 1);      // already over
        legacy.m_128356_("ANEMO", now() + 100);   // never an aura
        legacy.m_128356_("BOGUS", now() + 100);
        CompoundTag data = new CompoundTag();
        data.m_128365_("auras", legacy);
        zombie.getPersistentData().m_128365_("elemental_reactions_data", data);

        // No conversion call is made: the first AuraData read after the legacy tag is planted
        // already sees PYRO as 0.5 expiring on its old tick. The expired CRYO, the ANEMO entry and
        // the unknown name are all dropped.
        assertEquals(0.5F, AuraData.gauge(zombie, Element.PYRO), 1.0E-4F);
        assertEquals(now() + 100, AuraData.expires(zombie, Element.PYRO));
        assertEquals(List.of(Element.PYRO), AuraData.active(zombie));
        assertFalse(zombie.getPersistentData().m_128469_("elemental_reactions_data").m_128441_("auras"), "the legacy tag is deleted");
    }
}
