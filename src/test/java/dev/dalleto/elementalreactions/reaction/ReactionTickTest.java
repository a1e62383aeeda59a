/*
 * Runs one scripted scenario through HostActions and checks that reaction statuses deal damage on
 * their own intervals, that one unit of Pyro wears off, and that water keeps Hydro applied. Each
 * mob is spawned 30 or more blocks apart along x and has its own name. Its log lines can therefore
 * be counted by a prefix that starts with that name. Output from the first 30 ticks is kept and
 * joined with the next 30, so the damage counts cover 60 ticks in all.
 */
package dev.dalleto.elementalreactions.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class ReactionTickTest {
    /**
     * Looks the mob up by name on every call, so each assertion sees its current state; a missing
     * name throws NoSuchElementException from orElseThrow.
     */
    private static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    private static long count(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).count();
    }

    @Test
    void reactionStatusesTickAurasDecayAndWaterKeepsHydro() {
        List<String> out = HostActions.run(
                "spawn zombie rtburn 2300 0 0", "spawn zombie rtcharge 2330 0 0",
                "spawn zombie rtfrozen 2360 0 0", "spawn pig rtgoal 2400 0 0",
                "spawn zombie rtdecay 2430 0 0", "spawn zombie rtwet 2460 0 0",
                "/elements apply rtburn dendro", "damage rtburn 4 irons_spellbooks:fire_magic",
                "/elements apply rtcharge hydro", "damage rtcharge 4 lightning_magic",
                "target rtfrozen rtgoal", "/elements apply rtfrozen cryo", "damage rtfrozen 2 water_magic",
                "/elements gauge rtdecay pyro 1", "wet rtwet on",
                "tick 30");
        // Checked at tick 30, while the freeze still holds: both coordinates still equal the spawn
        // point.
        assertEquals(2360.0, living("rtfrozen").m_20185_(), "a frozen mob stays put");
        assertEquals(0.0, living("rtfrozen").m_20189_());
        // Copied into an ArrayList so the next 30 ticks of output can be appended before counting.
        out = new ArrayList<>(out);
        out.addAll(HostActions.run("tick 10", "tick 20"));
        // In 60 ticks Burning hurts 3 times (every 20 ticks), Electro-Charged twice (every 30).
        assertEquals(3, count(out, "rtburn hurt by minecraft:magic"), String.join("\n", out));
        assertEquals(2, count(out, "rtcharge hurt by minecraft:magic"));

        // 1U lives 9.5 s = 190 ticks; frozen lasts 60 ticks, then the mob walks to its target.
        HostActions.run("tick 100");
        // The ticks so far add up to 30 + 10 + 20 + 100 = 160, which is still under 190, so some
        // Pyro gauge is left.
        assertTrue(AuraData.gauge(living("rtdecay"), Element.PYRO) > 0.0F);
        HostActions.run("tick 40");
        // At 200 ticks the 190-tick lifetime has passed, so no aura remains.
        assertEquals(List.of(), AuraData.active(living("rtdecay")));
        assertTrue(living("rtfrozen").m_20185_() > 2360.0, "thawed, it walks to its target");
        assertEquals(List.of(Element.HYDRO), AuraData.active(living("rtwet")), "standing in water keeps Hydro");
        // Turns the flag off so the mob does not stay wet after the test.
        HostActions.run("wet rtwet off");
    }
}
