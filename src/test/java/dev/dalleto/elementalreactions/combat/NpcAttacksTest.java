/*
 * Checks how an NPC picks and runs attacks from its profile: preset routines, the gates on
 * distance, HP and phase, weight, cooldowns and chains. Each test spawns an NPC and a zombie,
 * applies a profile or preset, sets the target, then ticks and reads the hurt lines for the damage
 * of each hit. The shared run and living helpers come from NpcCombatTest. Each test clears its
 * NPCs at the end.
 */
package dev.dalleto.elementalreactions.combat;

import static dev.dalleto.elementalreactions.combat.NpcCombatTest.living;
import static dev.dalleto.elementalreactions.combat.NpcCombatTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.compat.NpcAttack;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.compat.NpcElementProfile.Phase;
import dev.dalleto.elementalreactions.compat.NpcElementProfile.Trigger;
import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.List;

import org.junit.jupiter.api.Test;

class NpcAttacksTest {
    /** The damage of each hit the victim took from the npc, in order. */
    private static List<String> hits(List<String> out, String victim, String npc) {
        String prefix = victim + " hurt by minecraft:mob_attack by " + npc + ": ";
        // Keeps the text between the prefix and the next space, the damage as printed, such as
        // "4.00".
        return out.stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length(), line.indexOf(' ', prefix.length()))).toList();
    }

    /** A strike of reach 3 without knockback that winds up for 2 ticks. */
    private static NpcAttack strike(float damage, int weight, int cooldown, float minDist, float maxDist, float hpBelow, int phaseFrom) {
        return new NpcAttack(NpcAttack.Shape.STRIKE, NpcAttack.INHERIT, damage, 3, 1, 2, cooldown, weight,
                minDist, maxDist, hpBelow, phaseFrom, NpcAttack.ANY_PHASE, 0, 0, 0, NpcAttack.NONE, 0);
    }

    /**
     * The grunt's first hit does not land within 8 ticks but does within the next 12, and it
     * leaves a pyro aura on the zombie.
     */
    @Test
    void presetRoutinesWindUpAndHitTheTargetWithTheNpcsElement() {
        run("spawn npc NATgrunt 400 0 0", "spawn zombie NATgvic 402 0 0", "/elementnpc attack NATgrunt pyro",
                "/elementnpc attacks preset NATgrunt grunt", "target NATgrunt NATgvic");
        assertEquals(List.of(), hits(run("tick 8"), "NATgvic", "NATgrunt"), "still winding up");
        assertEquals(List.of("4.00"), hits(run("tick 12"), "NATgvic", "NATgrunt"));
        assertTrue(AuraData.gauge(living("NATgvic"), Element.PYRO) > 0);

        run("spawn npc NATcaster 430 0 0", "spawn zombie NATcvic 433 0 0", "/elementnpc attack NATcaster cryo",
                "/elementnpc attacks preset NATcaster caster", "target NATcaster NATcvic");
        assertTrue(hits(run("tick 100"), "NATcvic", "NATcaster").size() > 0);
        assertTrue(AuraData.gauge(living("NATcvic"), Element.CRYO) > 0);
        run("/elementnpc clear NATgrunt", "/elementnpc clear NATcaster");
    }

    @Test
    void onlyAttacksWithinTheirDistanceHpAndPhaseGatesAndOfSomeWeightAreChosen() {
        run("spawn npc NATgates 460 0 0", "spawn zombie NATgatesvic 461.2 0 0");
        NpcElementProfile profile = new NpcElementProfile(null);
        profile.phases.add(new Phase(Trigger.HP_BELOW, 30, NpcElementProfile.KEEP, NpcElementProfile.KEEP, 0, -1));
        // The victim stands 1.2 blocks away. Damage 1 has weight 0, 2 needs at least 3 blocks, 3
        // reaches only 1 block, 4 needs HP under 50% and 5 needs phase 1. Only 6, with its 1..2
        // band, can be chosen at first. The 1000 cooldowns let each attack hit once.
        profile.attacks.addAll(List.of(strike(1, 0, 1000, 0, 0, 0, 0), strike(2, 3, 1000, 3, 0, 0, 0),
                strike(3, 3, 1000, 0, 1, 0, 0), strike(4, 3, 1000, 0, 0, 50, 0), strike(5, 3, 1000, 0, 0, 0, 1),
                strike(6, 3, 1000, 1, 2, 0, 0)));
        profile.apply(living("NATgates"));
        run("target NATgates NATgatesvic");
        assertEquals(List.of("6.00"), hits(run("tick 30"), "NATgatesvic", "NATgates"), "only the 1..2 band at 1.2 blocks");
        // Per the assertion message this leaves 40% HP, which opens the gate of the attack needing
        // under 50%.
        run("damage NATgates 12 minecraft:generic");
        assertEquals(List.of("4.00"), hits(run("tick 30"), "NATgatesvic", "NATgates"), "at 40% HP the HP gate opens");
        // Four more damage drops HP below the phase's 30 trigger, so phase 1 starts and the
        // phase-1 attack becomes eligible.
        run("damage NATgates 4 minecraft:generic");
        assertEquals(List.of("5.00"), hits(run("tick 30"), "NATgatesvic", "NATgates"), "phase 1 opens its gate");
        assertEquals(List.of(), hits(run("tick 60"), "NATgatesvic", "NATgates"), "weight 0, too near, too far; rest cooling");
        run("/elementnpc clear NATgates");
    }

    @Test
    void aChainFollowsAfterItsDelayAndCooldownsHold() {
        run("spawn npc NATchain 490 0 0", "spawn zombie NATchainvic 491.2 0 0");
        NpcElementProfile profile = new NpcElementProfile(null);
        // The opener has weight 1 and cooldown 40 and chains to the attack at index 1 after 10
        // ticks; that attack has weight 0, so it only runs through the chain.
        profile.attacks.add(strike(1, 1, 40, 0, 0, 0, 0).withChain(1, 10));
        profile.attacks.add(strike(2, 0, 0, 0, 0, 0, 0));
        profile.apply(living("NATchain"));
        run("target NATchain NATchainvic");
        assertEquals(List.of("1.00"), hits(run("tick 8"), "NATchainvic", "NATchain"));
        // Over the next 32 ticks only the chained hit lands, because the opener is still cooling
        // down.
        assertEquals(List.of("2.00"), hits(run("tick 32"), "NATchainvic", "NATchain"), "chained, and the opener cools down");
        // By the next 40 ticks the cooldown has passed, so the opener and its chained hit land
        // again in that order.
        assertEquals(List.of("1.00", "2.00"), hits(run("tick 40"), "NATchainvic", "NATchain"));
        run("/elementnpc clear NATchain");
    }
}
