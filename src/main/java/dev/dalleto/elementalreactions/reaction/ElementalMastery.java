/*
 * Reads mastery from ModAttributes and turns it into multipliers with saturating curves of the
 * form 1 + k·em/(em + c); negative mastery is treated as zero. Damage uses per-reaction
 * coefficients, while utility uses one shared curve.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.attribute.ModAttributes;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Elemental Mastery converts the mastery attribute into reaction multipliers.
 */
public final class ElementalMastery {
    public static double value(LivingEntity entity) {
        return ModAttributes.get(entity);
    }

    /** Damage multiplier for a reaction at the given mastery. */
    public static double damageMultiplier(ReactionType reaction, double mastery) {
        double em = Math.max(0.0, mastery);
        if (em <= 0.0) {
            return 1.0;
        }
        // Each bonus approaches its coefficient as mastery grows.
        double gain = switch (reaction) {
            // E.g. mastery 1000 gives 0.90·1000/2000 = 0.45, a 1.45 multiplier. Any reaction not
            // listed uses the default branch, which at 800 gives 1.5·0.5 = 0.75.
            case VAPORIZE, MELT -> 0.90 * em / (em + 1000.0);
            case AGGRAVATE, SPREAD -> 1.20 * em / (em + 900.0);
            // These reactions get no mastery damage bonus and always return 1.0.
            case SOLARAS_BLESSING, FROZEN, QUICKEN, CRYSTALLIZE -> 0.0;
            default -> 1.50 * em / (em + 800.0);
        };
        return 1.0 + gain;
    }

    public static double damageMultiplier(ReactionType reaction, LivingEntity source) {
        return damageMultiplier(reaction, value(source));
    }

    /** Multiplier for non-damage reaction effects. */
    public static double utilityMultiplier(double mastery) {
        double em = Math.max(0.0, mastery);
        // E.g. mastery 800 gives 1 + 0.75·0.5 = 1.375.
        return em <= 0.0 ? 1.0 : 1.0 + 0.75 * em / (em + 800.0);
    }

    public static double utilityMultiplier(LivingEntity source) {
        return utilityMultiplier(value(source));
    }

    public static int rounded(LivingEntity source) {
        return Mth.m_14107_(value(source) + 0.5);
    }

    private ElementalMastery() {
    }
}
