/*
 * Keeps each living entity's elemental aura gauges and reaction status values in one compound
 * under the entity's persistent data, and pushes aura changes to clients through ModNetwork. A
 * gauge stores its amount at a stamped time, a per-tick decay rate and the amount it started with,
 * so the current value is computed from elapsed time on every read instead of being ticked down.
 * Every gauge read or write first converts the older per-element expiry-time format and then
 * deletes it. cleanup prunes drained or unknown gauges and periodically resyncs. Status values are
 * separate keys prefixed with a status id.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class AuraData {
    /**
     * Upper limit for any stored gauge amount; applyGauge cuts larger inputs down to it.
     */
    public static final float MAX_GAUGE = 8.0F;
    /**
     * Gauges at or below this are treated as gone, so float leftovers from decay or consumption
     * never count as an active aura.
     */
    private static final float EPSILON = 0.005F;
    private static final String ROOT = "elemental_reactions_data";
    /**
     * Key of the older format, read only by migrateLegacy and clear.
     */
    private static final String LEGACY_AURAS = "auras";
    private static final String GAUGES = "gauges";
    private static final String GAUGE = "G";
    private static final String RATE = "R";
    private static final String MAX = "M";
    private static final String STAMP = "T";

    public static float unitsForDuration(int durationTicks) {
        // Scales the configured per-hit gauge by the duration's share of the configured aura
        // duration, e.g. 1.0 per hit, 200 configured ticks and 100 requested ticks give 0.5 units;
        // the max with 1 keeps a zero config from dividing by zero.
        double units = ServerConfig.GAUGE_PER_HIT.get() * durationTicks
                / Math.max(1, ServerConfig.AURA_DURATION.get());
        return Mth.m_14036_((float) units, 0.05F, MAX_GAUGE);
    }

    public static int lifetimeForUnits(float units) {
        // Converts the configured lifetime in seconds to ticks at 20 per second, e.g. 7.5 s gives
        // 150, and never returns less than 1.
        return Math.max(1, (int) Math.round(ServerConfig.gaugeLifetimeSeconds(units) * 20.0D));
    }

    public static void applyUnits(LivingEntity entity, Element element, float units) {
        applyGauge(entity, element, units, lifetimeForUnits(units));
    }

    public static void apply(LivingEntity entity, Element element, int durationTicks) {
        applyUnits(entity, element, unitsForDuration(durationTicks));
    }

    public static void applyGauge(LivingEntity entity, Element element, float units, int lifetimeTicks) {
        // Elements that cannot persist and non-positive amounts are ignored, as is any call whose
        // level has f_46443_ set.
        if (!element.canPersistAsAura() || units <= 0.0F || entity.m_9236_().f_46443_) return;
        units = Math.min(units, MAX_GAUGE);

        float current = gauge(entity, element);
        // An equal or stronger application replaces the gauge completely, resetting its rate, max
        // and stamp.
        if (units < current) return; // never weakens an existing gauge

        CompoundTag gauge = new CompoundTag();
        gauge.m_128350_(GAUGE, units);
        // The rate drains the whole amount over the lifetime, e.g. 2.0 units over 200 ticks loses
        // 0.01 per tick.
        gauge.m_128350_(RATE, units / Math.max(1, lifetimeTicks));
        gauge.m_128350_(MAX, units);
        gauge.m_128356_(STAMP, entity.m_9236_().m_46467_());
        writableGauges(entity).m_128365_(element.name(), gauge);
        // Small top-ups, such as 1.0 raised to 1.2, are stored without a packet; cleanup's
        // periodic sync sends them later.
        if (current <= EPSILON || units > current + 0.25F) sync(entity);
    }

    public static float gauge(LivingEntity entity, Element element) {
        CompoundTag gauge = readableGauges(entity).m_128469_(element.name());
        if (gauge.m_128456_()) return 0.0F;

        // Elapsed time is floored at zero so a stamp in the future cannot raise the gauge; with
        // 2.0 at rate 0.01, 50 ticks later it reads 1.5.
        long elapsed = Math.max(0L, entity.m_9236_().m_46467_() - gauge.m_128454_(STAMP));
        return Math.max(0.0F, gauge.m_128457_(GAUGE) - gauge.m_128457_(RATE) * elapsed);
    }

    public static float decayPerTick(LivingEntity entity, Element element) {
        return readableGauges(entity).m_128469_(element.name()).m_128457_(RATE);
    }

    public static float initialGauge(LivingEntity entity, Element element) {
        // The max is compared with the live value so the result is never below the current gauge,
        // even when no MAX was stored.
        float max = readableGauges(entity).m_128469_(element.name()).m_128457_(MAX);
        return Math.max(max, gauge(entity, element));
    }

    public static boolean has(LivingEntity entity, Element element) {
        return gauge(entity, element) > EPSILON;
    }

    public static float consume(LivingEntity entity, Element element, float amount) {
        float current = gauge(entity, element);
        if (current <= EPSILON || amount <= 0.0F) return 0.0F;

        // Consumption is limited to what is left, e.g. 1.5 held and 2.0 requested returns 1.5 and
        // removes the gauge.
        float consumed = Math.min(current, amount);
        float remaining = current - consumed;

        if (remaining <= EPSILON) {
            remove(entity, element);
        } else {
            // Only the amount and stamp are rewritten; the original rate and max stay, so decay
            // continues at its first speed.
            CompoundTag gauge = writableGauges(entity).m_128469_(element.name());
            gauge.m_128350_(GAUGE, remaining);
            gauge.m_128356_(STAMP, entity.m_9236_().m_46467_());
            sync(entity);
        }
        return consumed;
    }

    public static void remove(LivingEntity entity, Element element) {
        // Legacy data is converted first, because converting it after the removal would bring the
        // removed element back.
        readableGauges(entity);
        data(entity).m_128469_(GAUGES).m_128473_(element.name());
        sync(entity);
    }

    public static List<Element> active(LivingEntity entity) {
        List<Element> elements = new ArrayList<>();
        for (Element element : Element.values())
            if (element.canPersistAsAura() && has(entity, element)) elements.add(element);
        return elements;
    }

    public static long expires(LivingEntity entity, Element element) {
        float current = gauge(entity, element);
        float decay = decayPerTick(entity, element);
        if (current <= EPSILON || decay <= 0.0F) return 0L;
        // Remaining ticks are rounded up, e.g. 1.5 units at 0.01 per tick expire 150 ticks from
        // now.
        return entity.m_9236_().m_46467_() + (long) Math.ceil(current / decay);
    }

    public static void clear(LivingEntity entity) {
        data(entity).m_128473_(GAUGES);
        data(entity).m_128473_(LEGACY_AURAS);
        sync(entity);
    }

    public static int mask(LivingEntity entity) {
        int mask = 0;
        // One bit per active element ordinal, e.g. ordinals 1 and 3 give 0b1010.
        for (Element element : active(entity)) mask |= 1 << element.ordinal();
        return mask;
    }

    public static void sync(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) return;

        int count = Element.values().length;
        int mask = 0;
        float[] gauges = new float[count];
        float[] rates = new float[count];
        float[] maxes = new float[count];

        // Arrays are indexed by ordinal, and slots of inactive elements stay zero with their mask
        // bit clear.
        for (Element element : Element.values()) {
            if (!element.canPersistAsAura()) continue;
            float gauge = gauge(entity, element);
            if (gauge <= EPSILON) continue;

            int index = element.ordinal();
            mask |= 1 << index;
            gauges[index] = gauge;
            rates[index] = decayPerTick(entity, element);
            maxes[index] = initialGauge(entity, element);
        }

        ModNetwork.sendAura(entity, mask, gauges, rates, maxes);
    }

    public static void cleanup(LivingEntity entity) {
        migrateLegacy(entity);
        CompoundTag gauges = data(entity).m_128469_(GAUGES);
        boolean removed = false;

        // The key set is copied because entries are removed while iterating.
        for (String key : new ArrayList<>(gauges.m_128431_())) {
            Element element = parseElement(key);
            if (element == null || gauge(entity, element) <= EPSILON) {
                gauges.m_128473_(key);
                removed = true;
            }
        }

        long time = entity.m_9236_().m_46467_();
        // Besides syncing after any removal, a non-empty set is resent once every 100 ticks, with
        // the tick offset by the entity's m_19879_ value.
        if (removed || (!gauges.m_128456_() && (time + entity.m_19879_()) % 100L == 0L)) sync(entity);
    }

    public static void setStatus(LivingEntity entity, String statusId, int durationTicks) {
        // Stores an absolute expiry time, which hasStatus compares against the current level time.
        data(entity).m_128356_("status_" + statusId, entity.m_9236_().m_46467_() + durationTicks);
    }

    public static void setStatusPower(LivingEntity entity, String statusId, float power) {
        data(entity).m_128350_("power_" + statusId, power);
    }

    public static float statusPower(LivingEntity entity, String statusId) {
        return data(entity).m_128457_("power_" + statusId);
    }

    public static void setStatusMastery(LivingEntity entity, String statusId, double mastery) {
        // Negative mastery is stored as zero, and the read below applies the same floor.
        data(entity).m_128347_("mastery_" + statusId, Math.max(0.0D, mastery));
    }

    public static double statusMastery(LivingEntity entity, String statusId) {
        return Math.max(0.0D, data(entity).m_128459_("mastery_" + statusId));
    }

    public static void setStatusOwner(LivingEntity entity, String statusId, LivingEntity owner) {
        String key = "owner_" + statusId;

        if (owner == null) {
            data(entity).m_128473_(key);
        } else {
            // The owner is kept as an id and resolved again on each statusOwner call.
            data(entity).m_128362_(key, owner.m_20148_());
        }
    }

    public static LivingEntity statusOwner(LivingEntity entity, String statusId) {
        String key = "owner_" + statusId;

        // Lookup is only possible on a ServerLevel; otherwise, and when no owner is stored, the
        // result is null.
        if (!data(entity).m_128403_(key) || !(entity.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        Entity owner = level.m_8791_(data(entity).m_128342_(key));

        return owner instanceof LivingEntity living
                ? living
                : null;
    }

    public static boolean hasStatus(LivingEntity entity, String statusId) {
        return data(entity).m_128454_("status_" + statusId) > entity.m_9236_().m_46467_();
    }

    public static long statusExpiry(LivingEntity entity, String statusId) {
        return data(entity).m_128454_("status_" + statusId);
    }

    public static void clearStatus(LivingEntity entity, String statusId) {
        data(entity).m_128473_("status_" + statusId);
        data(entity).m_128473_("power_" + statusId);
        data(entity).m_128473_("mastery_" + statusId);
        data(entity).m_128473_("owner_" + statusId);
    }

    public static void setDebugSource(LivingEntity entity, String source) {
        data(entity).m_128359_("last_source", source);
    }

    public static String debugSource(LivingEntity entity) {
        return data(entity).m_128461_("last_source");
    }

    public static boolean isConfigured(LivingEntity entity) {
        return data(entity).m_128471_("npc_configured");
    }

    public static void markConfigured(LivingEntity entity) {
        data(entity).m_128379_("npc_configured", true);
    }

    public static long linkedRevision(LivingEntity entity) {
        return data(entity).m_128454_("npc_linked_revision");
    }

    public static void setLinkedRevision(LivingEntity entity, long revision) {
        // A revision of zero or less removes the key.
        if (revision <= 0L)
            data(entity).m_128473_("npc_linked_revision");
        else
            data(entity).m_128356_("npc_linked_revision", revision);
    }

    private static Element parseElement(String value) {
        try {
            // Unknown names throw IllegalArgumentException, which becomes null so callers can drop
            // the entry.
            return Element.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static CompoundTag data(LivingEntity entity) {
        CompoundTag persistent = entity.getPersistentData();

        // The root compound is created on first use so that writes land in the entity's persistent
        // data.
        if (!persistent.m_128441_(ROOT))
            persistent.m_128365_(ROOT, new CompoundTag());

        return persistent.m_128469_(ROOT);
    }

    private static CompoundTag readableGauges(LivingEntity entity) {
        migrateLegacy(entity);
        return data(entity).m_128469_(GAUGES);
    }

    private static CompoundTag writableGauges(LivingEntity entity) {
        migrateLegacy(entity);
        CompoundTag data = data(entity);
        // Unlike readableGauges, this creates the gauges compound so that new entries are kept.
        if (!data.m_128441_(GAUGES)) data.m_128365_(GAUGES, new CompoundTag());
        return data.m_128469_(GAUGES);
    }

    private static void migrateLegacy(LivingEntity entity) {
        CompoundTag data = data(entity);
        if (!data.m_128441_(LEGACY_AURAS)) return;

        CompoundTag legacy = data.m_128469_(LEGACY_AURAS);
        long now = entity.m_9236_().m_46467_();
        for (String key : legacy.m_128431_()) {
            Element element = parseElement(key);
            long remaining = legacy.m_128454_(key) - now;
            // Expired, unknown and non-persisting legacy entries are dropped.
            if (element == null || remaining <= 0L || !element.canPersistAsAura()) continue;

            float units = unitsForDuration((int) Math.min(remaining, Integer.MAX_VALUE));
            CompoundTag gauge = new CompoundTag();
            gauge.m_128350_(GAUGE, units);
            // Dividing by the remaining ticks makes the new gauge reach zero exactly when the
            // legacy aura would have expired, e.g. 0.5 units over 100 ticks drain 0.005 per tick.
            gauge.m_128350_(RATE, units / remaining);
            gauge.m_128350_(MAX, units);
            gauge.m_128356_(STAMP, now);
            if (!data.m_128441_(GAUGES)) data.m_128365_(GAUGES, new CompoundTag());
            data.m_128469_(GAUGES).m_128365_(key, gauge);
        }
        // Removing the legacy compound makes the conversion run only once.
        data.m_128473_(LEGACY_AURAS);
    }

    private AuraData() {
    }
}
