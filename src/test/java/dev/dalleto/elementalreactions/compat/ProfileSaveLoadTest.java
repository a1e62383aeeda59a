/*
 * Checks how NpcElementProfile and NpcAttack are persisted. A full profile must round-trip through
 * its tag form, and load clamps out-of-range stored values. The attack constructor clamps wild
 * arguments, and normalize clears attack chains that cannot resolve. The round trip compares the
 * saved tags, so every field that is written must be read back identically.
 */
package dev.dalleto.elementalreactions.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalleto.elementalreactions.reaction.Element;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class ProfileSaveLoadTest {
    @Test
    void profileSurvivesSaveAndLoad() {
        NpcElementProfile profile = new NpcElementProfile(new float[] {0, 0.4f, -0.5f});
        profile.level = 12;
        profile.style = NpcElementProfile.PlateStyle.BOSS;
        profile.attackElement = Element.ELECTRO.ordinal();
        profile.shieldElement = Element.PYRO.ordinal();
        profile.shieldMax = 80;
        profile.phases.add(new NpcElementProfile.Phase(NpcElementProfile.Trigger.TIMER, 7.5f, NpcElementProfile.KEEP, 3, 50, 2));
        profile.attacks.add(NpcAttack.defaults());
        NpcElementProfile back = NpcElementProfile.load(profile.save());
        // Saving the loaded copy and comparing it with the first save covers every field at once,
        // including the phase and the default attack.
        assertEquals(profile.save(), back.save());
        assertEquals(0.4f, back.resistance(Element.PYRO));
        // A phase's KEEP attack survives loading instead of being read as an element.
        assertEquals(NpcElementProfile.KEEP, back.phases.get(0).attack());
    }

    @Test
    void loadClampsWhatASavedTagCarries() {
        // Every value in this tag is out of range, and load clamps each one rather than rejecting
        // the tag.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Level", 50000);
        tag.m_128405_("Style", 9);
        tag.m_128405_("Attack", 0);
        tag.m_128350_("Units", 30f);
        tag.m_128350_("ShieldMax", 500f);
        tag.m_128350_("PlateHeight", -20f);
        CompoundTag resist = new CompoundTag();
        resist.m_128350_("PYRO", 3f);
        tag.m_128365_("Resistances", resist);
        NpcElementProfile profile = NpcElementProfile.load(tag);
        // Expected clamps: level 50000 down to 9999, style 9 to BOSS, units 30 down to 8, height
        // -20 up to -5, Pyro resistance 3 down to 0.95.
        assertEquals(9999, profile.level);
        assertEquals(NpcElementProfile.PlateStyle.BOSS, profile.style);
        assertEquals(NpcElementProfile.NONE, profile.attackElement, "ordinal 0 (physical) is no attack element");
        assertEquals(8f, profile.attackUnits);
        assertEquals(0f, profile.shieldMax, "a shield size without a shield element is dropped");
        assertEquals(-5f, profile.plateHeight);
        assertEquals(0.95f, profile.resistance(Element.PYRO));
    }

    @Test
    void attacksClampAndBadChainsAreCleared() {
        // Every argument is out of range or contradictory; the constructor normalizes them as the
        // accessor checks show, and reloading the saved form gives an equal record, so clamped
        // values stay stable.
        NpcAttack wild = new NpcAttack(null, 0, -5, 100, 0, 999, -1, 500, 0, 99, 150, 9, 200, 9, -3, 900, 5, 400);
        assertEquals(NpcAttack.Shape.STRIKE, wild.shape());
        assertEquals(NpcAttack.NONE, wild.element());
        assertEquals(0f, wild.damage());
        assertEquals(64f, wild.reach());
        assertEquals(1, wild.count());
        assertEquals(400, wild.windup());
        assertEquals(6, wild.phaseFrom());
        assertEquals(NpcAttack.ANY_PHASE, wild.phaseTo());
        assertEquals(200, wild.chainDelay());
        NpcAttack back = NpcAttack.load(wild.save());
        assertEquals(wild, back);

        NpcElementProfile profile = new NpcElementProfile(null);
        // withChain's first argument is the target index: 0 points at the attack itself and 5 is
        // past the two-entry list. normalize clears both chains but keeps the delay of 10.
        profile.attacks.add(NpcAttack.defaults().withChain(0, 10));
        profile.attacks.add(NpcAttack.defaults().withChain(5, 10));
        profile.normalize();
        assertEquals(-1, profile.attacks.get(0).chain(), "a chain to itself is cleared");
        assertEquals(-1, profile.attacks.get(1).chain(), "a chain past the end is cleared");
        assertEquals(10, profile.attacks.get(1).chainDelay());
    }
}
