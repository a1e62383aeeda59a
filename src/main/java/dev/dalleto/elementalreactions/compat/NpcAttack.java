package dev.dalleto.elementalreactions.compat;

import dev.dalleto.elementalreactions.reaction.Element;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

/** One authored attack routine: shape and payload, routing gates (distance, HP, phase) and
 *  scheduling knobs (cooldown, weight, chain). */
public record NpcAttack(
        Shape shape,
        int element,
        float damage, float reach, int count, int windup, int cooldown, int weight,
        float minDist, float maxDist, float hpBelow, int phaseFrom, int phaseTo,
        float knockback, float launch, int stun,
        int chain, int chainDelay
) {
    /** element: INHERIT = the NPC's aura element; NONE = no element; otherwise an explicit Element ordinal.
     *  phaseFrom/phaseTo bound the health phases the routine may fire in (ANY_PHASE = no upper gate).
     *  chain: NONE = fresh draw, otherwise the index of the routine to run after chainDelay ticks.
     *  All values are clamped to their valid ranges. */
    public NpcAttack {
        // Null shape falls back to STRIKE so save() can always write an ordinal.
        shape = shape == null ? Shape.STRIKE : shape;
        // out-of-range or unsupported element values degrade to NONE
        if (element < INHERIT) element = INHERIT;
        // Only INHERIT, NONE and positive ordinals below Element.values().length survive; ordinal
        // 0 and -2 both collapse to NONE.
        if (element == 0 || element == NpcElementProfile.KEEP || element >= Element.values().length) element = NONE;
        damage = Mth.m_14036_(damage, 0f, 10000f);
        reach = Mth.m_14036_(reach, 0.5f, 64f);
        count = Mth.m_14045_(count, 1, 40);
        windup = Mth.m_14045_(windup, 0, 400);
        cooldown = Mth.m_14045_(cooldown, 0, 12000);
        weight = Mth.m_14045_(weight, 0, 100);
        minDist = Mth.m_14036_(minDist, 0f, 64f);
        maxDist = Mth.m_14036_(maxDist, 0f, 64f);
        hpBelow = Mth.m_14036_(hpBelow, 0f, 100f);
        phaseFrom = Mth.m_14045_(phaseFrom, 0, NpcElementProfile.MAX_PHASES);
        // Upper bound is ANY_PHASE while phaseFrom caps at 6, so a phaseTo of 99 means no upper
        // gate.
        phaseTo = Mth.m_14045_(phaseTo, 0, ANY_PHASE);
        knockback = Mth.m_14036_(knockback, -5f, 5f);
        launch = Mth.m_14036_(launch, -1f, 2f);
        stun = Mth.m_14045_(stun, 0, 400);
        // Chain is limited to -1..7, so only the first eight routines of a loadout can be chain
        // targets.
        chain = Mth.m_14045_(chain, NONE, 7);
        chainDelay = Mth.m_14045_(chainDelay, 0, 200);
    }

    public static NpcAttack defaults() {
        // a light melee strike that fires in any phase, with no chain; element INHERIT = the NPC's own aura.
        return new NpcAttack(Shape.STRIKE, NpcAttack.INHERIT, 5f, 3f, 1, 14, 40, 3, 0f, 0f, 0f,
                0, NpcAttack.ANY_PHASE, 0.6f, 0f, 0, NpcAttack.NONE, 8);
    }

    /** this routine transformed to chain into `target` after `delay` ticks. */
    public NpcAttack withChain(int target, int delay) {
        // Rebuilding through the constructor reclamps target and delay, for example a delay of 300
        // becomes 200.
        return new NpcAttack(shape, element, damage, reach, count, windup, cooldown, weight,
                minDist, maxDist, hpBelow, phaseFrom, phaseTo, knockback, launch, stun, target, delay);
    }

    /** this routine transformed to fire only in health-phases [from, to]. */
    public NpcAttack withPhases(int from, int to) {
        return new NpcAttack(shape, element, damage, reach, count, windup, cooldown, weight,
                minDist, maxDist, hpBelow, from, to, knockback, launch, stun, chain, chainDelay);
    }

    /** this routine transformed to an HP threshold in percent. */
    public NpcAttack withHp(float below) {
        return new NpcAttack(shape, element, damage, reach, count, windup, cooldown, weight,
                minDist, maxDist, below, phaseFrom, phaseTo, knockback, launch, stun, chain, chainDelay);
    }

    /** this routine transformed to a min/max distance gate. */
    public NpcAttack withDistance(float min, float max) {
        return new NpcAttack(shape, element, damage, reach, count, windup, cooldown, weight,
                min, max, hpBelow, phaseFrom, phaseTo, knockback, launch, stun, chain, chainDelay);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Shape", shape.ordinal());
        tag.m_128405_("Element", element);
        tag.m_128350_("Damage", damage);
        tag.m_128350_("Reach", reach);
        tag.m_128405_("Count", count);
        tag.m_128405_("Windup", windup);
        tag.m_128405_("Cooldown", cooldown);
        tag.m_128405_("Weight", weight);
        tag.m_128350_("MinDist", minDist);
        tag.m_128350_("MaxDist", maxDist);
        tag.m_128350_("HpBelow", hpBelow);
        tag.m_128405_("PhaseFrom", phaseFrom);
        tag.m_128405_("PhaseTo", phaseTo);
        tag.m_128350_("Knockback", knockback);
        tag.m_128350_("Launch", launch);
        tag.m_128405_("Stun", stun);
        tag.m_128405_("Chain", chain);
        tag.m_128405_("ChainDelay", chainDelay);
        return tag;
    }

    /** Reads one routine; some missing keys fall back to defaults. */
    public static NpcAttack load(CompoundTag tag) {
        // Absent keys read as 0, so Shape falls back to STRIKE, Damage to 0 and Reach to 0 which
        // clamps to 0.5; only Element, Count, Weight, PhaseTo and Chain get explicit defaults.
        return new NpcAttack(Shape.byIndex(tag.m_128451_("Shape")),
                tag.m_128441_("Element") ? tag.m_128451_("Element") : INHERIT,
                tag.m_128457_("Damage"), tag.m_128457_("Reach"),
                tag.m_128441_("Count") ? tag.m_128451_("Count") : 1,
                tag.m_128451_("Windup"),
                tag.m_128451_("Cooldown"),
                tag.m_128441_("Weight") ? tag.m_128451_("Weight") : 3,
                tag.m_128457_("MinDist"), tag.m_128457_("MaxDist"), tag.m_128457_("HpBelow"),
                tag.m_128451_("PhaseFrom"),
                tag.m_128441_("PhaseTo") ? tag.m_128451_("PhaseTo") : ANY_PHASE,
                tag.m_128457_("Knockback"), tag.m_128457_("Launch"), tag.m_128451_("Stun"),
                tag.m_128441_("Chain") ? tag.m_128451_("Chain") : NONE,
                tag.m_128451_("ChainDelay"));
    }

    public static final int INHERIT = -3;
    public static final int NONE = -1;
    public static final int ANY_PHASE = 99;

    public enum Shape {
        STRIKE, CONE, RING, BEAM, RAIN, PILLARS, ZONE, VOLLEY, DASH;

        /**
         * Out-of-range indexes clamp to the nearest end instead of throwing; appending shapes is
         * fine but reordering changes saved data.
         */
        public static Shape byIndex(int i) { return values()[Mth.m_14045_(i, 0, values().length - 1)]; }

        public String translationKey() { return "gui.elemental_reactions.shape." + name().toLowerCase(Locale.ROOT); }
    }
}
