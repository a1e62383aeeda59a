/*
 * Reads and writes per-element resistance in a compound stored under TAG in the entity's
 * persistent data, keyed by constant name, and combines it with attribute bonuses. Every read and
 * write clamps to [MIN, MAX]. get also lowers PHYSICAL while the superconduct status is present.
 * multiplier converts the final value into the factor that reduce applies to damage, with one
 * source-based exception for players.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.attribute.ModAttributes;
import dev.dalleto.elementalreactions.config.ServerConfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Per-entity elemental resistance: values stored in persistent data plus
 * bonuses from {@link ModAttributes}, clamped to [MIN, MAX]. Negative values
 * increase damage, values below 75% reduce it linearly, and higher values
 * follow a hyperbolic curve.
 */
public final class ElementalResistance {
    public static final String TAG = "ElementalReactionsResistances";
    public static final float MIN = -1.00F;
    public static final float MAX = 0.95F;

    /** Stored resistance plus attribute bonus, clamped. */
    public static float getBase(LivingEntity entity, Element element) {
        // The stored value and the attribute bonus are added before the final clamp, so e.g.
        // stored 0.8 plus bonus 0.3 gives 0.95, not 1.1.
        float value = stored(entity, element) + ModAttributes.resistance(entity, element);
        return Mth.m_14036_(value, MIN, MAX);
    }

    /** Only the value stored in persistent data, without attribute bonuses. */
    public static float stored(LivingEntity entity, Element element) {
        return Mth.m_14036_(entity.getPersistentData().m_128469_(TAG).m_128457_(element.name()), MIN, MAX);
    }

    public static float get(LivingEntity entity, Element element) {
        float resistance = getBase(entity, element);
        // The superconduct shred affects only PHYSICAL. It is applied on top of the clamped base
        // and then clamped again, so resistance can drop to MIN but no lower.
        if (element == Element.PHYSICAL && AuraData.hasStatus(entity, "superconduct")) {
            resistance -= ServerConfig.SUPERCONDUCT_PHYSICAL_SHRED.get().floatValue();
        }
        return Mth.m_14036_(resistance, MIN, MAX);
    }

    public static void set(LivingEntity entity, Element element, float resistance) {
        CompoundTag values = entity.getPersistentData().m_128469_(TAG);
        float clamped = Mth.m_14036_(resistance, MIN, MAX);
        // Values within 0.0001 of zero are removed rather than stored, so the compound holds no
        // zero entries.
        if (Math.abs(clamped) < 0.0001F) {
            values.m_128473_(element.name());
        } else {
            values.m_128350_(element.name(), clamped);
        }
        // An emptied compound removes TAG entirely. Otherwise it is written back under TAG, which
        // also attaches a compound that was not yet present.
        if (values.m_128456_()) {
            entity.getPersistentData().m_128473_(TAG);
        } else {
            entity.getPersistentData().m_128365_(TAG, values);
        }
    }

    public static void clear(LivingEntity entity) {
        entity.getPersistentData().m_128473_(TAG);
    }

    /** Incoming-damage multiplier for one resistance value. */
    public static float multiplier(float resistance) {
        // E.g. -0.5 gives 1.25 and MIN gives 1.5: negative resistance adds half its magnitude to
        // damage.
        if (resistance < 0.0F) {
            return 1.0F - resistance / 2.0F;
        }
        if (resistance < 0.75F) {
            // E.g. 0.5 gives 0.5.
            return 1.0F - resistance;
        }
        // Continuous at 0.75, where both branches give 0.25. MAX 0.95 gives 1/4.8 ≈ 0.208.
        return 1.0F / (4.0F * resistance + 1.0F);
    }

    public static float reduce(LivingEntity entity, float damage, Element element) {
        return damage * multiplier(get(entity, element));
    }

    public static float reduce(
            LivingEntity entity,
            float damage,
            Element element,
            DamageSource source) {
        if (entity instanceof Player
                && element == Element.PHYSICAL
                && source != null
                && source.m_269533_(DamageTypeTags.f_268490_)) {
            // Players take physical damage with this tag unreduced.
            return damage;
        }
        // A null source, a non-player or a non-physical element always takes the normal reduction.
        return reduce(entity, damage, element);
    }

    /** Non-zero base resistances per element. */
    public static Map<Element, Float> all(LivingEntity entity) {
        // Uses getBase, so the superconduct shred is not included. EnumMap keeps entries in
        // declaration order.
        Map<Element, Float> result = new EnumMap<>(Element.class);
        for (Element element : Element.values()) {
            float value = getBase(entity, element);
            if (Math.abs(value) > 0.0001F) {
                result.put(element, value);
            }
        }
        return result;
    }

    private ElementalResistance() {
    }
}
