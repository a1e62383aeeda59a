/*
 * Exercises the reaction engine end to end through console commands on the shared game. Each test
 * spawns named mobs, sets an aura with /elements gauge or an earlier hit, then lands a second
 * element with a damage line. It then matches printed damage lines, statuses, gauges or Dev's
 * statistics. The static helpers console, hit, living and stat are also imported by the other
 * reaction tests. Where a target was already hit, "tick 11" runs first so that hurt immunity does
 * not swallow the next damage line.
 */
package dev.dalleto.elementalreactions.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;
import org.junit.jupiter.api.Test;

/**
 * Job 3 through the console: auras from hits or /elements gauge, then a second element. Entities
 * sit at z = 3000, 30 blocks apart; the amounts follow the default multipliers (2 damage each hit).
 */
class ReactionEngineTest {
    @Test
    void vaporizeBothTriggersAndMeltScaleTheHitAndDevsStatsRise() {
        // REv1 gets its Hydro aura from a water hit rather than the gauge command, and 11 ticks
        // then clear hurt immunity before the fire trigger.
        console("spawn zombie REv1 100 0 3000", "spawn zombie REv2 130 0 3000", "spawn zombie REm1 160 0 3000",
                "damage REv1 2 irons_spellbooks:water_magic by Dev", "tick 11");
        // The statistics are read before the reactions, so the checks below look only at the
        // increase and do not depend on earlier tests.
        int vaporize = stat("reaction_vaporize");
        int total = stat("reactions_triggered");
        // Each hit is 2, so the printed totals are 2 x the multiplier: 2 x 2.25 = 4.50 and 2 x 3.0
        // = 6.00.
        List<String> out = console("damage REv1 2 irons_spellbooks:fire_magic by Dev",
                "/elements gauge REv2 pyro 1", "damage REv2 2 aqua_magic by Dev",
                "/elements gauge REm1 cryo 1", "damage REm1 2 irons_spellbooks:fire_magic by Dev");
        hit(out, "REv1 hurt by irons_spellbooks:fire_magic by Dev: 4.50"); // Pyro trigger x2.25
        // The unqualified aqua_magic is printed in the minecraft namespace yet still acts as
        // Hydro.
        hit(out, "REv2 hurt by minecraft:aqua_magic by Dev: 6.00"); // Hydro trigger x3.0
        hit(out, "REm1 hurt by irons_spellbooks:fire_magic by Dev: 6.00"); // Pyro on Cryo x3.0
        // Two of the three reactions are Vaporize and one is Melt, so reaction_vaporize rises by 2
        // and reactions_triggered by 3.
        assertEquals(vaporize + 2, stat("reaction_vaporize"));
        assertEquals(total + 3, stat("reactions_triggered"));
    }

    @Test
    void overloadedSplashesAndKnocksBackSuperconductAndElectroChargedAddDamage() {
        // Each pig sits 2 blocks from its zombie, close enough to take that reaction's splash
        // damage.
        List<String> out = console(
                "spawn zombie REo1 200 0 3000", "spawn pig REo2 202 0 3000",
                "spawn zombie REs1 230 0 3000", "spawn pig REs2 232 0 3000", "spawn zombie REe1 260 0 3000",
                "/elements gauge REo1 electro 1", "damage REo1 2 irons_spellbooks:fire_magic by Dev",
                "/elements gauge REs1 cryo 1", "damage REs1 2 irons_spellbooks:lightning_magic by Dev",
                "/elements gauge REe1 hydro 1", "damage REe1 2 irons_spellbooks:lightning_magic by Dev");
        // 7.50 is the 2 hit plus Overloaded's 5.5 bonus, and 5.5 x 0.7 = 3.85 goes to the pig as
        // plain magic damage.
        hit(out, "REo1 hurt by irons_spellbooks:fire_magic by Dev: 7.50");
        hit(out, "REo2 hurt by minecraft:magic: 3.85"); // 70% of the 5.5 bonus
        // 5.30 is 2 plus 3.3, and 3.3 x 0.65 = 2.145 is printed as 2.14.
        hit(out, "REs1 hurt by irons_spellbooks:lightning_magic by Dev: 5.30");
        hit(out, "REs2 hurt by minecraft:magic: 2.14"); // 65% of the 3.3 bonus
        // 5.60 is 2 plus 3.6 from Electro-Charged.
        hit(out, "REe1 hurt by irons_spellbooks:lightning_magic by Dev: 5.60");
        assertTrue(AuraData.hasStatus(living("REs1"), "superconduct"));
        assertTrue(AuraData.hasStatus(living("REe1"), "electro_charged"));
        // The pig starts at first coordinate 202, while REo1 is at 200, so being pushed away shows
        // as that coordinate growing by more than 0.5 after one tick.
        Vec3 before = living("REo2").m_20182_();
        console("tick");
        assertTrue(living("REo2").m_20185_() > before.f_82479_ + 0.5, "pushed away from REo1");
    }

    @Test
    void frozenTargetShattersOnAPhysicalHit() {
        // Water on a Cryo gauge gives Frozen, and the tick 11 lets the following physical hit
        // land.
        console("spawn zombie REf1 300 0 3000", "/elements gauge REf1 cryo 1",
                "damage REf1 2 irons_spellbooks:water_magic by Dev", "tick 11");
        assertTrue(AuraData.hasStatus(living("REf1"), "frozen"));
        List<String> out = console("damage REf1 2 minecraft:generic by Dev");
        hit(out, "REf1 hurt by minecraft:generic by Dev: 6.50"); // 2 + Shatter 4.5
        // Shatter uses up the Frozen status.
        assertFalse(AuraData.hasStatus(living("REf1"), "frozen"));
    }

    @Test
    void dendroReactionsBurnBloomBurgeonHyperbloomQuickenAggravateAndSpread() {
        // REg1 and REh1 first get a core from Hydro on Dendro, and only after 11 ticks are they
        // hit with fire and lightning. REq1 gets Dendro on Electro, then lightning, then Dendro
        // again, with 11 ticks between each step.
        List<String> out = console(
                "spawn zombie REb1 400 0 3000", "spawn zombie REl1 430 0 3000", "spawn zombie REg1 460 0 3000",
                "spawn zombie REh1 490 0 3000", "spawn zombie REq1 520 0 3000",
                "/elements gauge REb1 dendro 1", "damage REb1 2 irons_spellbooks:fire_magic by Dev",
                "/elements gauge REl1 hydro 1", "damage REl1 2 irons_spellbooks:nature_magic by Dev",
                "/elements gauge REg1 dendro 1", "damage REg1 2 irons_spellbooks:water_magic by Dev",
                "/elements gauge REh1 dendro 1", "damage REh1 2 irons_spellbooks:water_magic by Dev",
                "/elements gauge REq1 electro 1", "damage REq1 2 irons_spellbooks:nature_magic by Dev", "tick 11",
                "damage REg1 2 irons_spellbooks:fire_magic by Dev",
                "damage REh1 2 irons_spellbooks:lightning_magic by Dev",
                "damage REq1 2 irons_spellbooks:lightning_magic by Dev", "tick 11",
                "damage REq1 2 irons_spellbooks:nature_magic by Dev");
        // 4.30 is 2 plus Burning's 2.3.
        hit(out, "REb1 hurt by irons_spellbooks:fire_magic by Dev: 4.30");
        // The core's 8.00 and 7.00 arrive as separate magic hits on each zombie, apart from the
        // hits that set them off.
        hit(out, "REg1 hurt by minecraft:magic: 8.00"); // Burgeon from REg1's core
        hit(out, "REh1 hurt by minecraft:magic: 7.00"); // Hyperbloom from REh1's core
        // 6.30 is 2 + 4.3 and 7.00 is 2 + 5, one line for each later REq1 hit.
        hit(out, "REq1 hurt by irons_spellbooks:lightning_magic by Dev: 6.30");
        hit(out, "REq1 hurt by irons_spellbooks:nature_magic by Dev: 7.00");
        assertTrue(AuraData.hasStatus(living("REb1"), "burning"));
        // REl1's core was made before the first tick 11, so by the end of this batch 22 ticks have
        // passed, and 40 more bring it to 62, past the 60-tick burst.
        assertFalse(out.stream().anyMatch(line -> line.startsWith("REl1 hurt by minecraft:magic")));
        hit(console("tick 40"), "REl1 hurt by minecraft:magic: 5.00"); // the core bursts at 60 ticks
    }

    @Test
    void swirlSpreadsTheAuraAndCrystallizeLeavesAShardDevPicksUp() {
        // Dev's position is saved so the finally block can move him back and remove the
        // absorption, leaving the shared player as it was.
        Vec3 dev = StandInGame.player().m_20182_();
        try {
            // The evocation hit on Pyro adds 3.5 to REw1 and spreads Pyro to the pig 2 blocks
            // away. stone_spike on Hydro leaves the shard at REc1, and the tick 10 runs before Dev
            // is moved.
            List<String> out = console(
                    "spawn zombie REw1 600 0 3000", "spawn pig REw2 602 0 3000", "spawn zombie REc1 630 0 3000",
                    "/elements gauge REw1 pyro 1", "damage REw1 2 irons_spellbooks:evocation_magic by Dev",
                    "/elements gauge REc1 hydro 1", "damage REc1 2 stone_spike by Dev", "tick 10");
            hit(out, "REw1 hurt by irons_spellbooks:evocation_magic by Dev: 5.50"); // 2 + the 3.5 bonus
            // 2.80 equals 0.8 x 3.5.
            hit(out, "REw2 hurt by minecraft:magic: 2.80");
            assertTrue(AuraData.has(living("REw2"), Element.PYRO));
            // Teleporting onto REc1's spot and ticking once is what lets Dev pick the shard up.
            console("tp Dev 630 0 3000", "tick");
            assertNotNull(StandInGame.player().m_21124_(MobEffects.f_19617_), "absorption from the shard");
        } finally {
            console("tp Dev " + dev.f_82479_ + " " + dev.f_82480_ + " " + dev.f_82481_);
            StandInGame.player().m_21195_(MobEffects.f_19617_);
        }
    }

    @Test
    void luminaAndBloodReactions() {
        List<String> out = console(
                "spawn zombie REi1 700 0 3000", "spawn pig REi2 703 0 3000", "spawn zombie REk1 730 0 3000",
                "/elements gauge REi1 pyro 1", "damage REi1 2 irons_spellbooks:holy_magic by Dev",
                "/elements gauge REk1 blood 1", "damage REk1 2 irons_spellbooks:ice_magic by Dev");
        // Holy on Pyro gives 9.00 = 2 + 7, and the pig 3 blocks away takes 5.25 = 0.75 x 7.
        hit(out, "REi1 hurt by irons_spellbooks:holy_magic by Dev: 9.00"); // Incandescence
        hit(out, "REi2 hurt by minecraft:magic: 5.25");
        // Ice on Blood gives 6.70 = 2 + 4.7 and leaves a coagulate status on the target.
        hit(out, "REk1 hurt by irons_spellbooks:ice_magic by Dev: 6.70"); // Coagulate
        assertTrue(AuraData.hasStatus(living("REk1"), "coagulate"));
    }

    @Test
    void onlyTheFirstMatchingRuleReactsWhenSeveralAurasArePresent() {
        // Each zombie carries two auras, and only the first matching rule reacts, so exactly one
        // aura per zombie is touched.
        console("spawn zombie REp1 800 0 3000", "spawn zombie REp2 830 0 3000", "spawn zombie REp3 860 0 3000",
                "/elements gauge REp1 hydro 1", "/elements gauge REp1 cryo 1",
                "/elements gauge REp2 hydro 1", "/elements gauge REp2 blood 1",
                "/elements gauge REp3 hydro 1", "/elements gauge REp3 pyro 1",
                "damage REp1 2 irons_spellbooks:fire_magic by Dev", // Vaporize before Melt
                "damage REp2 2 irons_spellbooks:fire_magic by Dev", // Blood (Cauterize) before Vaporize
                "damage REp3 2 irons_spellbooks:evocation_magic by Dev"); // Swirl takes Pyro first
        // Vaporize used up Hydro, which leaves Cryo.
        assertEquals(List.of(Element.CRYO), AuraData.active(living("REp1")));
        // Cauterize used Blood, which leaves Hydro.
        assertEquals(List.of(Element.HYDRO), AuraData.active(living("REp2")));
        assertTrue(AuraData.hasStatus(living("REp2"), "cauterize"));
        // Swirl took 0.5 of Pyro and left Hydro's 1.0 whole.
        assertEquals(0.5F, AuraData.gauge(living("REp3"), Element.PYRO), 1e-4F);
        assertEquals(1.0F, AuraData.gauge(living("REp3"), Element.HYDRO), 1e-4F);
    }

    @Test
    void strongTriggersUseTwiceTheUnitsWeakOnesHalfOthersOne() {
        // Each aura starts at 4, so what is left shows the units used. Fire leaves 2.0 on Hydro
        // and on Cryo, so it used 2. Water and ice leave 3.5 on Pyro, so they used 0.5. Fire
        // leaves 3.0 on Electro, so it used 1.
        console("spawn zombie REu1 900 0 3000", "spawn zombie REu2 930 0 3000", "spawn zombie REu3 960 0 3000",
                "spawn zombie REu4 990 0 3000", "spawn zombie REu5 1020 0 3000",
                "/elements gauge REu1 hydro 4", "damage REu1 2 irons_spellbooks:fire_magic by Dev",
                "/elements gauge REu2 pyro 4", "damage REu2 2 irons_spellbooks:water_magic by Dev",
                "/elements gauge REu3 cryo 4", "damage REu3 2 irons_spellbooks:fire_magic by Dev",
                "/elements gauge REu4 pyro 4", "damage REu4 2 irons_spellbooks:ice_magic by Dev",
                "/elements gauge REu5 electro 4", "damage REu5 2 irons_spellbooks:fire_magic by Dev");
        assertEquals(2.0F, AuraData.gauge(living("REu1"), Element.HYDRO), 1e-4F);
        assertEquals(3.5F, AuraData.gauge(living("REu2"), Element.PYRO), 1e-4F);
        assertEquals(2.0F, AuraData.gauge(living("REu3"), Element.CRYO), 1e-4F);
        assertEquals(3.5F, AuraData.gauge(living("REu4"), Element.PYRO), 1e-4F);
        assertEquals(List.of(Element.ELECTRO), AuraData.active(living("REu5"))); // the trigger leaves no aura
        assertEquals(3.0F, AuraData.gauge(living("REu5"), Element.ELECTRO), 1e-4F);
    }

    /** Types the lines into the shared game and returns what it printed. */
    static List<String> console(String... lines) {
        return HostActions.run(lines);
    }

    /**
     * Passes when any printed line starts with the prefix, so the health text after the amount is
     * not compared. The failure message lists every line except those beginning "client <-".
     */
    static void hit(List<String> out, String prefix) {
        assertTrue(out.stream().anyMatch(line -> line.startsWith(prefix)),
                () -> "no \"" + prefix + "\" in " + out.stream().filter(line -> !line.startsWith("client <-")).toList());
    }

    /**
     * Returns the first entity with the exact name; the game is shared across tests, so a repeated
     * name would return an earlier test's mob.
     */
    static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(entity -> entity.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Dev's count of an elemental_reactions statistic, read from the console's stats line. */
    static int stat(String path) {
        // The id, closing parenthesis, colon and space together mark where the number starts, so a
        // line containing "(elemental_reactions:reaction_vaporize): 3" yields 3. A statistic that
        // is not printed reads as 0, so a first reaction still shows as a rise.
        String id = "(elemental_reactions:" + path + "): ";
        return console("stats").stream().filter(line -> line.contains(id))
                .mapToInt(line -> Integer.parseInt(line.substring(line.indexOf(id) + id.length()).strip()))
                .findFirst().orElse(0);
    }
}
