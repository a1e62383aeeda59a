/*
 * Resolves elemental reactions when a living entity is hurt, and runs the periodic damage and
 * cleanup for statuses those reactions leave behind. handleHit is the entry point for each hit. It
 * first adds any blessed stellar bonus, then tries the lumina reactions, the blood reactions,
 * swirl and crystallize, the quicken follow-ups and the two-element pairs, in a fixed order where
 * the first match wins. Aura units, statuses, owners and stored power are all read and written
 * through AuraData, so tickLiving depends on what handleHit recorded. Damage that this class deals
 * itself goes through internalHurt, which sets INTERNAL_DAMAGE so that handleHit ignores the
 * nested hurt event.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.stats.ModStats;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Static-only holder: the private constructor blocks instances, and the only state is the
 * ThreadLocal guard.
 */
public final class ReactionEngine {
    /**
     * Fixed identifiers let the armor modifiers be found later and removed by id; decay and
     * petrify both use the second one.
     */
    public static final UUID SUPERCONDUCT_ARMOR_MODIFIER = UUID.fromString("1dc3ce9d-b945-4cda-b998-d3deacb8f400");
    public static final UUID DECAY_ARMOR_MODIFIER = UUID.fromString("7820837f-7861-4b85-94af-bf32a38a1828");

    // Set while this class deals damage itself, so those hits don't trigger reactions again.
    private static final ThreadLocal<Boolean> INTERNAL_DAMAGE = ThreadLocal.withInitial(() -> false);
    /**
     * Multipliers on the aura units a reaction removes from the target; for example, vaporize with
     * units 2 and a hydro trigger removes 2 × 0.5 = 1.0 pyro.
     */
    private static final float CONSUME_NORMAL = 1.0F;
    private static final float CONSUME_STRONG = 2.0F;
    private static final float CONSUME_WEAK = 0.5F;

    private ReactionEngine() {}

    /**
     * Convenience overload that uses the configured aura duration and a reaction power of 1.
     */
    public static void handleHit(LivingHurtEvent event, Element incoming, LivingEntity attacker) {
        handleHit(event, incoming, attacker, ServerConfig.AURA_DURATION.get(), 1.0F);
    }

    /**
     * Processes one hit of element incoming on the event's entity, possibly changing the event
     * amount, auras and statuses. At most one main reaction fires per hit. If none fires, the
     * incoming element is applied as aura.
     */
    public static void handleHit(LivingHurtEvent event, Element incoming, LivingEntity attacker, int auraDuration, float reactionPower) {
        LivingEntity target = event.getEntity();
        float base = event.getAmount();
        // reactionBase feeds every reaction bonus except shatter, and a negative reactionPower
        // clamps it to 0; for example, base 10 with power 1.5 gives 15.
        float reactionBase = base * Math.max(0.0F, reactionPower);
        // Hits raised by internalHurt come back through the hurt event; returning here stops them
        // from reacting again.
        if (INTERNAL_DAMAGE.get()) return;
        if (attacker != null && !canAffect(attacker, target)) return;
        // Converts the aura duration into the unit count used both to apply aura and to scale how
        // much the partner aura is consumed.
        float units = AuraData.unitsForDuration(auraDuration);

        // Physical hits never apply aura or reach the elemental branches; they can only shatter a
        // frozen or coagulated target.
        if (incoming == Element.PHYSICAL) {
            // Both statuses come from freeze, and the two effects removed below are the same two
            // that freeze applies.
            if (AuraData.hasStatus(target, "frozen") || AuraData.hasStatus(target, "coagulate")) {
                if (cooling(event, target, attacker, incoming, ReactionType.SHATTER)) return;
                AuraData.clearStatus(target, "frozen");
                AuraData.clearStatus(target, "coagulate");
                target.m_21195_(MobEffects.f_19597_);
                target.m_21195_(MobEffects.f_19599_);
                // Shatter scales from the raw base, so reactionPower does not affect it.
                float shatter = reactionDamage(base, ReactionType.SHATTER, attacker);
                event.setAmount(base + shatter);
                popup(target, attacker, ReactionType.SHATTER);
                ModNetwork.sendDamage(target, base, Element.PHYSICAL, false);
                ModNetwork.sendDamage(target, shatter, Element.PHYSICAL, true);
            } else {
                ModNetwork.sendDamage(target, base, Element.PHYSICAL, false);
            }
            return;
        }

        // Runs before the main reactions and adds to the event amount, so a later additive or
        // amplified reaction starts from the already raised amount.
        applyBlessedStellarReaction(event, target, attacker, incoming, reactionBase);
        BloomCoreManager.tryTriggerNear(target, incoming, attacker);

        // Lumina is tried before blood, so a lumina and blood pair resolves as ECLIPSE and never
        // reaches tryBloodReaction.
        if (tryLuminaReaction(event, target, attacker, incoming, reactionBase, units)) return;
        if (tryBloodReaction(event, target, attacker, incoming, reactionBase, units)) return;

        // swirl and crystallize return true even when no aura is found, so anemo and geo hits
        // never fall through to applyUnits and never leave aura.
        if (incoming == Element.ANEMO && swirl(event, target, attacker, base, reactionBase, units)) return;
        if (incoming == Element.GEO && crystallize(event, target, attacker, base, reactionBase, units)) return;

        // Quicken checks come before the pair checks, so an electro or dendro hit on a quickened
        // target aggravates or spreads instead of reacting with any aura it also carries.
        if (AuraData.hasStatus(target, "quicken") && incoming == Element.ELECTRO) {
            if (cooling(event, target, attacker, incoming, ReactionType.AGGRAVATE)) return;
            additive(event, target, attacker, incoming, ReactionType.AGGRAVATE, reactionDamage(reactionBase, ReactionType.AGGRAVATE, attacker));
            return;
        }
        if (AuraData.hasStatus(target, "quicken") && incoming == Element.DENDRO) {
            if (cooling(event, target, attacker, incoming, ReactionType.SPREAD)) return;
            additive(event, target, attacker, incoming, ReactionType.SPREAD, reactionDamage(reactionBase, ReactionType.SPREAD, attacker));
            return;
        }

        // The pair order matters: an incoming pyro hit on a target with both hydro and cryo
        // vaporizes, because that pair is tested first.
        if (pair(target, incoming, Element.PYRO, Element.HYDRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.VAPORIZE)) return;
            // A hydro trigger removes half the units in pyro, while a pyro trigger removes twice
            // the units in hydro.
            consumeOther(target, incoming, Element.PYRO, Element.HYDRO, units * (incoming == Element.HYDRO ? CONSUME_WEAK : CONSUME_STRONG));
            // The config key picks the multiplier for the trigger direction, so hydro-on-pyro and
            // pyro-on-hydro can scale differently.
            amplified(event, target, attacker, incoming, ReactionType.VAPORIZE, incoming == Element.HYDRO ? "VAPORIZE_HYDRO_TRIGGER" : "VAPORIZE_PYRO_TRIGGER", reactionPower);
            return;
        }
        if (pair(target, incoming, Element.PYRO, Element.CRYO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.MELT)) return;
            consumeOther(target, incoming, Element.PYRO, Element.CRYO, units * (incoming == Element.PYRO ? CONSUME_STRONG : CONSUME_WEAK));
            amplified(event, target, attacker, incoming, ReactionType.MELT, incoming == Element.PYRO ? "MELT_PYRO_TRIGGER" : "MELT_CRYO_TRIGGER", reactionPower);
            return;
        }
        if (pair(target, incoming, Element.PYRO, Element.ELECTRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.OVERLOADED)) return;
            consumeOther(target, incoming, Element.PYRO, Element.ELECTRO, units * CONSUME_NORMAL);
            float bonus = reactionDamage(reactionBase, ReactionType.OVERLOADED, attacker);
            additive(event, target, attacker, incoming, ReactionType.OVERLOADED, bonus);
            // The splash uses 70% of the bonus, and the 4.25 value is the radius for knockback and
            // damage around the target.
            knockbackAndDamage(target, attacker, bonus * 0.7F, incoming, 4.25);
            return;
        }
        if (pair(target, incoming, Element.HYDRO, Element.ELECTRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.ELECTRO_CHARGED)) return;
            consumeOther(target, incoming, Element.HYDRO, Element.ELECTRO, units * CONSUME_NORMAL);
            float bonus = reactionDamage(reactionBase, ReactionType.ELECTRO_CHARGED, attacker);
            additive(event, target, attacker, incoming, ReactionType.ELECTRO_CHARGED, bonus);
            // Stores the status with its power, the attacker's mastery and its owner, so
            // tickLiving can recompute the periodic damage without the original hit.
            AuraData.setStatus(target, "electro_charged", 120);
            AuraData.setStatusPower(target, "electro_charged", reactionBase);
            AuraData.setStatusMastery(target, "electro_charged", ElementalMastery.value(attacker));
            AuraData.setStatusOwner(target, "electro_charged", attacker);
            return;
        }
        if (pair(target, incoming, Element.CRYO, Element.ELECTRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.SUPERCONDUCT)) return;
            consumeOther(target, incoming, Element.CRYO, Element.ELECTRO, units * CONSUME_NORMAL);
            float bonus = reactionDamage(reactionBase, ReactionType.SUPERCONDUCT, attacker);
            additive(event, target, attacker, incoming, ReactionType.SUPERCONDUCT, bonus);
            AuraData.setStatus(target, "superconduct", ServerConfig.DEBUFF_DURATION.get());
            // Splash at 65% of the bonus within radius 4, with the target itself excluded.
            damageAround(target, attacker, bonus * 0.65F, Element.CRYO, 4.0, target);
            return;
        }
        if (pair(target, incoming, Element.CRYO, Element.HYDRO)) {
            // Frozen, bloom and quicken add no damage of their own; only the base number is sent,
            // and the effect is a status, a core or a freeze.
            if (cooling(event, target, attacker, incoming, ReactionType.FROZEN)) return;
            consumeOther(target, incoming, Element.CRYO, Element.HYDRO, units * CONSUME_NORMAL);
            ModNetwork.sendDamage(target, base, incoming, false);
            popup(target, attacker, ReactionType.FROZEN);
            freeze(target, ServerConfig.FROZEN_DURATION.get(), "frozen");
            return;
        }
        if (pair(target, incoming, Element.PYRO, Element.DENDRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.BURNING)) return;
            consumeOther(target, incoming, Element.PYRO, Element.DENDRO, units * CONSUME_NORMAL);
            float bonus = reactionDamage(reactionBase, ReactionType.BURNING, attacker);
            additive(event, target, attacker, incoming, ReactionType.BURNING, bonus);
            AuraData.setStatus(target, "burning", 160);
            AuraData.setStatusPower(target, "burning", reactionBase);
            AuraData.setStatusMastery(target, "burning", ElementalMastery.value(attacker));
            AuraData.setStatusOwner(target, "burning", attacker);
            target.m_20254_(8);
            return;
        }
        if (pair(target, incoming, Element.HYDRO, Element.DENDRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.BLOOM)) return;
            consumeOther(target, incoming, Element.HYDRO, Element.DENDRO, units * CONSUME_NORMAL);
            ModNetwork.sendDamage(target, base, incoming, false);
            popup(target, attacker, ReactionType.BLOOM);
            // This cast assumes handleHit runs on the server side.
            BloomCoreManager.spawn((ServerLevel) target.m_9236_(), target.m_20182_(), reactionBase, attacker);
            return;
        }
        if (pair(target, incoming, Element.ELECTRO, Element.DENDRO)) {
            if (cooling(event, target, attacker, incoming, ReactionType.QUICKEN)) return;
            consumeOther(target, incoming, Element.ELECTRO, Element.DENDRO, units * CONSUME_NORMAL);
            ModNetwork.sendDamage(target, base, incoming, false);
            popup(target, attacker, ReactionType.QUICKEN);
            AuraData.setStatus(target, "quicken", 240);
            return;
        }

        // No reaction matched, so the incoming element becomes aura and the plain hit number is
        // shown.
        AuraData.applyUnits(target, incoming, units);
        ModNetwork.sendDamage(target, base, incoming, false);
    }

    /**
     * The popup only fires when the blessing was absent before. A refresh still resets the
     * duration and resends it to the player.
     */
    public static void grantSolarasBlessing(ServerPlayer player) {
        boolean fresh = !AuraData.hasStatus(player, "solaras_blessing");
        AuraData.setStatus(player, "solaras_blessing", ServerConfig.SOLARA_DURATION.get());
        ModNetwork.sendBlessing(player, ServerConfig.SOLARA_DURATION.get());
        if (fresh) popup(player, null, ReactionType.SOLARAS_BLESSING);
    }

    /**
     * Per-tick upkeep: expired data is cleaned first, so every status check below sees current
     * data. Periodic damage fires on game ticks that are multiples of 20 or 30, so all entities
     * pulse on the same ticks.
     */
    public static void tickLiving(LivingEntity entity) {
        long now = entity.m_9236_().m_46467_();
        AuraData.cleanup(entity);

        // Horizontal movement is zeroed and vertical speed is capped at 0, so a held entity can
        // fall but cannot rise or slide.
        if (AuraData.hasStatus(entity, "frozen") || AuraData.hasStatus(entity, "coagulate")) {
            Vec3 v = entity.m_20184_();
            entity.m_20334_(0.0, Math.min(v.f_82480_, 0.0), 0.0);
        }
        // The superconduct modifier is removed on every tick without any status check.
        removeArmorShred(entity, SUPERCONDUCT_ARMOR_MODIFIER);
        // Decay and petrify share one modifier id, so it stays until neither status remains.
        if (!AuraData.hasStatus(entity, "decay") && !AuraData.hasStatus(entity, "petrify")) {
            removeArmorShred(entity, DECAY_ARMOR_MODIFIER);
        }

        // Example: a stored power of 10 with a BURNING multiplier of 1.2 and a mastery multiplier
        // of 1 gives 12 × 0.35 = 4.2 damage each second.
        if (AuraData.hasStatus(entity, "burning") && now % 20L == 0L) {
            LivingEntity owner = AuraData.statusOwner(entity, "burning");
            float damage = reactionDamage(AuraData.statusPower(entity, "burning"), ReactionType.BURNING, AuraData.statusMastery(entity, "burning")) * 0.35F;
            internalHurt(entity, owner, damage, Element.PYRO);
        }
        if (AuraData.hasStatus(entity, "cauterize") && now % 20L == 0L) {
            LivingEntity owner = AuraData.statusOwner(entity, "cauterize");
            float damage = reactionDamage(AuraData.statusPower(entity, "cauterize"), ReactionType.CAUTERIZE, AuraData.statusMastery(entity, "cauterize")) * 0.30F;
            internalHurt(entity, owner, damage, Element.BLOOD);
        }
        // Each 30-tick pulse hits the host at 40%, then up to three nearby entities that carry
        // hydro aura at 80% of that.
        if (AuraData.hasStatus(entity, "electro_charged") && now % 30L == 0L) {
            LivingEntity owner = AuraData.statusOwner(entity, "electro_charged");
            float damage = reactionDamage(AuraData.statusPower(entity, "electro_charged"), ReactionType.ELECTRO_CHARGED, AuraData.statusMastery(entity, "electro_charged")) * 0.40F;
            internalHurt(entity, owner, damage, Element.ELECTRO);
            chainDamage(entity, owner, damage * 0.80F, Element.ELECTRO, 5.5, true);
        }
    }

    /**
     * Maps the element paired with lumina to its reaction; any element outside the cases yields
     * null, and callers then skip the reaction.
     */
    private static ReactionType luminaReactionFor(Element other) {
        return switch (other) {
            case PYRO -> ReactionType.INCANDESCENCE;
            case HYDRO -> ReactionType.REFRACTION;
            case CRYO -> ReactionType.HALO;
            case ELECTRO -> ReactionType.STELLAR_CHARGED;
            case DENDRO -> ReactionType.PHOTOSYNTHESIS;
            case GEO -> ReactionType.CRYSTALLIZATION;
            case ANEMO -> ReactionType.DISPERSION;
            case BLOOD -> ReactionType.ECLIPSE;
            default -> null;
        };
    }

    /**
     * Same mapping for blood. Lumina is absent, since that pair is already resolved as ECLIPSE.
     */
    private static ReactionType bloodReactionFor(Element other) {
        return switch (other) {
            case PYRO -> ReactionType.CAUTERIZE;
            case HYDRO -> ReactionType.DILUTION;
            case CRYO -> ReactionType.COAGULATE;
            case ELECTRO -> ReactionType.RUPTURE;
            case DENDRO -> ReactionType.DECAY;
            case GEO -> ReactionType.PETRIFY;
            case ANEMO -> ReactionType.ATOMIZE;
            default -> null;
        };
    }

    /**
     * Fires when lumina meets one of the listed elements, in either direction, and returns true if
     * the hit was consumed, including when the reaction is on cooldown.
     */
    private static boolean tryLuminaReaction(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, Element incoming, float base, float units) {
        Element other = pairedAura(target, incoming, Element.LUMINA, List.of(Element.PYRO, Element.HYDRO, Element.CRYO, Element.ELECTRO, Element.DENDRO, Element.GEO, Element.ANEMO, Element.BLOOD));
        if (other == null) return false;
        ReactionType reaction = luminaReactionFor(other);
        if (reaction == null) return false;
        if (cooling(event, target, attacker, incoming, reaction)) return true;
        // Consumes the aura that is not the incoming element: the stored partner when lumina comes
        // in, the stored lumina otherwise.
        AuraData.consume(target, incoming == Element.LUMINA ? other : Element.LUMINA, units * CONSUME_NORMAL);
        float bonus = reactionDamage(base, reaction, attacker);
        additive(event, target, attacker, incoming, reaction, bonus);
        switch (reaction) {
            case INCANDESCENCE -> damageAround(target, attacker, bonus * 0.75F, Element.LUMINA, 5.0, target);
            case REFRACTION -> chainDamage(target, attacker, bonus * 0.70F, Element.LUMINA, 7.0, false);
            case HALO -> freeze(target, Math.max(30, ServerConfig.FROZEN_DURATION.get() / 2), "frozen");
            case STELLAR_CHARGED -> chainDamage(target, attacker, bonus * 0.85F, Element.ELECTRO, 8.0, false);
            case PHOTOSYNTHESIS -> {
                if (attacker != null) attacker.m_7292_(new MobEffectInstance(MobEffects.f_19605_, scaledUtilityDuration(120, attacker), 1, false, true));
            }
            case CRYSTALLIZATION -> {
                if (attacker != null) attacker.m_7292_(new MobEffectInstance(MobEffects.f_19617_, scaledUtilityDuration(240, attacker), 2, false, true));
            }
            case DISPERSION -> {
                pullNearby(target, attacker, 6.0, 0.80);
                damageAround(target, attacker, bonus * 0.65F, Element.LUMINA, 5.5, target);
            }
            case ECLIPSE -> {
                if (attacker != null) attacker.m_5634_(Math.max(1.0F, bonus * 0.25F));
            }
        }
        return true;
    }

    /**
     * Mirrors tryLuminaReaction with blood as the central element and its own side effects.
     */
    private static boolean tryBloodReaction(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, Element incoming, float base, float units) {
        Element other = pairedAura(target, incoming, Element.BLOOD, List.of(Element.PYRO, Element.HYDRO, Element.CRYO, Element.ELECTRO, Element.DENDRO, Element.GEO, Element.ANEMO));
        if (other == null) return false;
        ReactionType reaction = bloodReactionFor(other);
        if (reaction == null) return false;
        if (cooling(event, target, attacker, incoming, reaction)) return true;
        // The aura removed is always the one already on the target, never the incoming element.
        AuraData.consume(target, incoming == Element.BLOOD ? other : Element.BLOOD, units * CONSUME_NORMAL);
        float bonus = reactionDamage(base, reaction, attacker);
        additive(event, target, attacker, incoming, reaction, bonus);
        switch (reaction) {
            case CAUTERIZE -> {
                AuraData.setStatus(target, "cauterize", 140);
                AuraData.setStatusPower(target, "cauterize", base);
                AuraData.setStatusMastery(target, "cauterize", ElementalMastery.value(attacker));
                AuraData.setStatusOwner(target, "cauterize", attacker);
                target.m_20254_(7);
            }
            case DILUTION -> {
                damageAround(target, attacker, bonus * 0.60F, Element.BLOOD, 4.5, target);
                if (attacker != null) attacker.m_5634_(Math.max(1.0F, bonus * 0.18F));
            }
            case COAGULATE -> freeze(target, ServerConfig.FROZEN_DURATION.get(), "coagulate");
            case RUPTURE -> chainDamage(target, attacker, bonus * 0.75F, Element.BLOOD, 6.5, false);
            case DECAY -> {
                AuraData.setStatus(target, "decay", ServerConfig.DEBUFF_DURATION.get());
                // The modifier is only added when absent, so repeated decay or petrify does not
                // stack beyond −12 armor.
                applyArmorShred(target, DECAY_ARMOR_MODIFIER, -12.0, "elemental_reactions.decay");
            }
            case PETRIFY -> {
                AuraData.setStatus(target, "petrify", ServerConfig.DEBUFF_DURATION.get());
                applyArmorShred(target, DECAY_ARMOR_MODIFIER, -12.0, "elemental_reactions.petrify");
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ServerConfig.DEBUFF_DURATION.get(), 2, false, true));
            }
            case ATOMIZE -> {
                for (LivingEntity nearby : nearby(target, 5.5)) {
                    if (nearby != target && canAffect(attacker, nearby)) {
                        // Spreads blood aura to eligible neighbours before the splash, so they
                        // carry blood when a later hit lands.
                        AuraData.apply(nearby, Element.BLOOD, ServerConfig.AURA_DURATION.get() / 2);
                    }
                }
                damageAround(target, attacker, bonus * 0.65F, Element.BLOOD, 5.5, target);
            }
        }
        return true;
    }


    /**
     * An extra reaction for players who hold the blessing. It needs no aura and does not consume
     * any. The 12-tick lockout on the target limits how often it can fire.
     */
    private static void applyBlessedStellarReaction(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, Element incoming, float base) {
        if (!(attacker instanceof ServerPlayer player) || !AuraData.hasStatus(player, "solaras_blessing") || AuraData.hasStatus(target, "stellar_lockout")) return;
        if (incoming == Element.PHYSICAL || incoming == Element.ENDER) return;
        // Electro and lumina both map to STELLAR_CHARGED; other elements use the lumina table,
        // where lumina itself would give null.
        ReactionType reaction = switch (incoming) {
            case ELECTRO, LUMINA -> ReactionType.STELLAR_CHARGED;
            default -> luminaReactionFor(incoming);
        };
        if (reaction == null) return;
        // The lockout is set before any damage, so the chain and splash hits below cannot trigger
        // a second stellar bonus on this target.
        AuraData.setStatus(target, "stellar_lockout", 12);
        float stellarDamage = reactionDamage(base, reaction, attacker) * 0.60F;
        event.setAmount(event.getAmount() + stellarDamage);
        popup(target, attacker, reaction);
        switch (reaction) {
            case INCANDESCENCE -> damageAround(target, attacker, stellarDamage * 0.70F, Element.LUMINA, 4.0, target);
            case REFRACTION -> chainDamage(target, attacker, stellarDamage * 0.70F, Element.LUMINA, 6.0, false);
            case HALO -> freeze(target, Math.max(20, ServerConfig.FROZEN_DURATION.get() / 3), "frozen");
            case STELLAR_CHARGED -> chainDamage(target, attacker, stellarDamage * 0.80F, Element.ELECTRO, 7.0, false);
            case PHOTOSYNTHESIS -> player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, scaledUtilityDuration(100, player), 0, false, true));
            case CRYSTALLIZATION -> player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, scaledUtilityDuration(160, player), 1, false, true));
            case DISPERSION -> pullNearby(target, attacker, 5.0, 0.55);
            case ECLIPSE -> player.m_5634_(Math.max(1.0F, stellarDamage * 0.20F));
            default -> {}
        }
    }

    /**
     * Takes the first aura in a fixed order (pyro, hydro, electro, cryo), consumes half the units
     * of it, and spreads that aura plus 80% of the bonus to eligible neighbours.
     */
    private static boolean swirl(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, float base, float reactionBase, float units) {
        Element aura = firstAura(target, List.of(Element.PYRO, Element.HYDRO, Element.ELECTRO, Element.CRYO));
        if (aura == null) {
            ModNetwork.sendDamage(target, base, Element.ANEMO, false);
            return true;
        }
        // On cooldown, cooling has already sent the number; returning true still blocks aura
        // application.
        if (cooling(event, target, attacker, Element.ANEMO, ReactionType.SWIRL)) return true;
        AuraData.consume(target, aura, units * CONSUME_WEAK);
        float bonus = reactionDamage(reactionBase, ReactionType.SWIRL, attacker);
        event.setAmount(event.getAmount() + bonus);
        ModNetwork.sendDamage(target, base, Element.ANEMO, false);
        ModNetwork.sendDamage(target, bonus, aura, true);
        popup(target, attacker, ReactionType.SWIRL);
        for (LivingEntity nearby : nearby(target, 5.0)) {
            if (nearby != target && canAffect(attacker, nearby)) {
                AuraData.apply(nearby, aura, ServerConfig.AURA_DURATION.get() / 2);
                // This overload skips the canAffect check, which the loop condition has already
                // made.
                internalHurt(nearby, bonus * 0.80F, aura);
            }
        }
        return true;
    }

    /**
     * Consumes half the units of the first aura found. It then drops a shard or grants an effect
     * whose amplifier scales with reaction damage.
     */
    private static boolean crystallize(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, float base, float reactionBase, float units) {
        Element aura = firstAura(target, List.of(Element.PYRO, Element.HYDRO, Element.ELECTRO, Element.CRYO));
        ModNetwork.sendDamage(target, base, Element.GEO, false);
        // The geo number is sent before the aura check, so it shows even when nothing
        // crystallizes.
        if (aura == null) return true;
        // Unlike cooling, a failed cooldown here sends nothing more, because the number was
        // already sent above.
        if (!ReactionCooldowns.tryUse(target, attacker, ReactionType.CRYSTALLIZE)) return true;
        AuraData.consume(target, aura, units * CONSUME_WEAK);
        popup(target, attacker, ReactionType.CRYSTALLIZE);
        // Clamped to 1..8; for example, reactionBase 10 × multiplier 2 × utility 1 / 4 gives 5.
        int amplifier = Math.max(1, Math.min(8, (int) (reactionBase * ServerConfig.reactionMultiplier("CRYSTALLIZE") * ElementalMastery.utilityMultiplier(attacker) / 4.0)));
        if (ServerConfig.CRYSTALLIZE_SHARDS.get() && target.m_9236_() instanceof ServerLevel level) {
            CrystalShardManager.spawn(level, new Vec3(target.m_20185_(), target.m_20186_() + 0.7, target.m_20189_()), aura, amplifier);
        } else {
            // With no attacker, the target itself receives the effect.
            LivingEntity shielded = attacker == null ? target : attacker;
            shielded.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 240, amplifier, false, true));
        }
        return true;
    }

    /**
     * Multiplies the current event amount instead of adding a flat bonus. The one number sent is
     * the final total, shown as non-reaction.
     */
    private static void amplified(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, Element incoming, ReactionType type, String configKey, float reactionPower) {
        float ordinary = event.getAmount();
        double emMultiplier = ElementalMastery.damageMultiplier(type, attacker);
        // Only the part of the multiplier above 1 adds damage: amount 10, multiplier 1.5, power 1
        // and mastery multiplier 1 give 15, and a multiplier at or below 1 adds nothing.
        float bonus = (float) (ordinary * Math.max(0.0, ServerConfig.reactionMultiplier(configKey) - 1.0) * Math.max(0.0F, reactionPower) * emMultiplier);
        float finalDamage = ordinary + bonus;
        event.setAmount(finalDamage);
        ModNetwork.sendDamage(target, finalDamage, incoming, false);
        popup(target, attacker, type);
    }

    /**
     * Adds a precomputed bonus to the current event amount and shows the total in the reaction's
     * element.
     */
    private static void additive(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, Element incoming, ReactionType type, float bonus) {
        float ordinary = event.getAmount();
        float finalDamage = ordinary + bonus;
        event.setAmount(finalDamage);
        ModNetwork.sendDamage(target, finalDamage, reactionElement(type, incoming), true);
        popup(target, attacker, type);
    }

    /**
     * Lumina and blood reactions are shown in those colours whatever element triggered them; other
     * reactions use the incoming element.
     */
    private static Element reactionElement(ReactionType reaction, Element fallback) {
        return switch (reaction) {
            case INCANDESCENCE, REFRACTION, HALO, STELLAR_CHARGED, PHOTOSYNTHESIS, CRYSTALLIZATION, DISPERSION -> Element.LUMINA;
            case ECLIPSE, CAUTERIZE, DILUTION, COAGULATE, RUPTURE, DECAY, PETRIFY, ATOMIZE -> Element.BLOOD;
            default -> fallback;
        };
    }

    public static float reactionDamage(float base, ReactionType reaction) {
        return reactionDamage(base, reaction, 0.0);
    }

    public static float reactionDamage(float base, ReactionType reaction, LivingEntity source) {
        return reactionDamage(base, reaction, ElementalMastery.value(source));
    }

    /**
     * All reaction damage goes through here: base × the configured multiplier for the reaction's
     * name × the mastery multiplier, floored at 0.
     */
    public static float reactionDamage(float base, ReactionType reaction, double elementalMastery) {
        double emMultiplier = ElementalMastery.damageMultiplier(reaction, elementalMastery);
        return Math.max(0.0F, (float) (base * ServerConfig.reactionMultiplier(reaction.name()) * emMultiplier));
    }

    /**
     * Returns true when the reaction is still on cooldown for this target and attacker, after
     * sending the unchanged number; the caller then returns without touching auras.
     */
    private static boolean cooling(LivingHurtEvent event, LivingEntity target, LivingEntity attacker, Element incoming, ReactionType reaction) {
        if (ReactionCooldowns.tryUse(target, attacker, reaction)) return false;
        ModNetwork.sendDamage(target, event.getAmount(), incoming, false);
        return true;
    }

    /**
     * True when the incoming element is one of the pair and the target holds the other.
     */
    private static boolean pair(LivingEntity target, Element incoming, Element a, Element b) {
        return (incoming == a && AuraData.has(target, b)) || (incoming == b && AuraData.has(target, a));
    }

    /**
     * With the central element incoming, returns the first listed aura on the target. Otherwise it
     * returns incoming itself when it is listed and the target holds the central aura.
     */
    private static Element pairedAura(LivingEntity target, Element incoming, Element central, List<Element> possible) {
        if (incoming == central) {
            for (Element element : possible) if (AuraData.has(target, element)) return element;
            return null;
        }
        return possible.contains(incoming) && AuraData.has(target, central) ? incoming : null;
    }

    /**
     * Removes the partner aura, never the one that just arrived.
     */
    private static void consumeOther(LivingEntity target, Element incoming, Element a, Element b, float amount) {
        AuraData.consume(target, incoming == a ? b : a, amount);
    }

    /**
     * Returns the first element in the list that the target holds, or null, so list order decides
     * priority.
     */
    private static Element firstAura(LivingEntity target, List<Element> order) {
        for (Element element : order) if (AuraData.has(target, element)) return element;
        return null;
    }

    /**
     * Scales a tick count by the mastery utility multiplier, with a minimum of 1; for example, 120
     * × 1.5 gives 180.
     */
    private static int scaledUtilityDuration(int baseTicks, LivingEntity source) {
        return Math.max(1, (int) Math.round(baseTicks * ElementalMastery.utilityMultiplier(source)));
    }

    /**
     * Pairs the status with two amplifier-10 effects of the same length, with particles hidden;
     * shatter removes those same two effects.
     */
    private static void freeze(LivingEntity target, int duration, String status) {
        AuraData.setStatus(target, status, duration);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 10, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, duration, 10, false, false));
    }

    /**
     * Sends the reaction label, plays its effect and credits the attacker's stat.
     */
    private static void popup(LivingEntity target, LivingEntity attacker, ReactionType reaction) {
        ModNetwork.sendReaction(target, reaction);
        ReactionVfx.play(target, reaction);
        ModStats.award(attacker, reaction);
    }

    /**
     * Only spawns particles on a server level; the spread is fixed, and the origin sits 0.55 ×
     * m_20206_ above the entity's position.
     */
    private static void particles(LivingEntity entity, ParticleOptions particle, int count) {
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(particle, entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.55, entity.m_20189_(), count, 0.55, 0.65, 0.55, 0.06);
        }
    }

    /**
     * Queries the center's bounding box inflated by the radius and filters with m_6084_. The list
     * includes the center itself, so callers exclude it.
     */
    private static List<LivingEntity> nearby(LivingEntity center, double radius) {
        return center.m_9236_().m_6443_(LivingEntity.class, center.m_20191_().m_82400_(radius), LivingEntity::m_6084_);
    }

    /**
     * With no source, any live target is affected. An entity never affects itself, and the m_7307_
     * check must fail in both directions.
     */
    public static boolean canAffect(LivingEntity source, LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        if (source == null) return true;
        if (source == target) return false;
        return !source.m_7307_(target) && !target.m_7307_(source);
    }

    /**
     * Radius splash of a flat amount, skipping the excluded entity and anything canAffect rejects.
     */
    private static void damageAround(LivingEntity center, LivingEntity source, float damage, Element element, double radius, LivingEntity excluded) {
        for (LivingEntity nearby : nearby(center, radius)) if (nearby != excluded && canAffect(source, nearby)) internalHurt(nearby, source, damage, element);
    }

    /**
     * Pushes each eligible neighbour away from the center and then damages it.
     */
    private static void knockbackAndDamage(LivingEntity center, LivingEntity source, float damage, Element element, double radius) {
        for (LivingEntity nearby : nearby(center, radius)) {
            if (nearby == center || !canAffect(source, nearby)) continue;
            // The unit direction from center to neighbour sets the horizontal push, scaled by 0.9,
            // while the upward push is a fixed 0.45.
            Vec3 away = nearby.m_20182_().m_82546_(center.m_20182_()).m_82541_();
            nearby.m_5997_(away.f_82479_ * 0.9, 0.45, away.f_82481_ * 0.9);
            internalHurt(nearby, source, damage, element);
        }
    }

    /**
     * Hits at most the three nearest eligible entities by squared distance from the origin. With
     * hydroOnly, only those that carry hydro aura are counted.
     */
    private static void chainDamage(LivingEntity origin, LivingEntity source, float damage, Element element, double radius, boolean hydroOnly) {
        origin.m_9236_().m_6443_(LivingEntity.class, origin.m_20191_().m_82400_(radius), entity -> entity.m_6084_() && entity != origin && canAffect(source, entity))
                .stream()
                .filter(entity -> !hydroOnly || AuraData.has(entity, Element.HYDRO))
                .sorted(Comparator.comparingDouble(origin::m_20280_))
                .limit(3)
                .forEach(entity -> {
                    internalHurt(entity, source, damage, element);
                    particles(entity, ParticleTypes.f_175830_, 14);
                });
    }

    /**
     * The opposite of knockback: the unit vector toward the center is scaled by strength, and the
     * vertical part is reduced to a quarter with a floor of 0.08.
     */
    private static void pullNearby(LivingEntity center, LivingEntity source, double radius, double strength) {
        for (LivingEntity nearby : nearby(center, radius)) {
            if (nearby == center || !canAffect(source, nearby)) continue;
            Vec3 pull = center.m_20182_().m_82546_(nearby.m_20182_()).m_82541_().m_82490_(strength);
            nearby.m_5997_(pull.f_82479_, Math.max(0.08, pull.f_82480_ * 0.25), pull.f_82481_);
        }
    }

    /**
     * The source is only used for the canAffect check; the damage itself is dealt without an
     * attacker.
     */
    public static void internalHurt(LivingEntity target, LivingEntity source, float amount, Element element) {
        if (!canAffect(source, target)) return;
        internalHurt(target, amount, element);
    }

    /**
     * Resistance is applied first, and the hit is skipped if it reduces the amount to 0 or less.
     */
    public static void internalHurt(LivingEntity target, float amount, Element element) {
        if (!target.m_6084_() || amount <= 0.0F) return;
        amount = ElementalResistance.reduce(target, amount, element);
        if (amount <= 0.0F) return;
        INTERNAL_DAMAGE.set(true);
        try {
            // Clearing the invulnerability counter lets this hit land even right after the
            // triggering hit.
            int invulnerableTime = target.f_19802_;
            target.f_19802_ = 0;
            if (target.m_6469_(target.m_269291_().m_269425_(), amount)) {
                ModNetwork.sendDamage(target, amount, element, true);
            }
            // Restores the smaller of the old and new counters, so an internal hit never lengthens
            // the invulnerability window that was already running.
            target.f_19802_ = Math.min(invulnerableTime, target.f_19802_);
        } finally {
            INTERNAL_DAMAGE.set(false);
        }
    }

    /**
     * Adds a flat armor change under a fixed id, only if that id is not present yet, so reapplying
     * is a no-op.
     */
    private static void applyArmorShred(LivingEntity target, UUID id, double amount, String name) {
        AttributeInstance armor = target.m_21051_(Attributes.f_22284_);
        if (armor != null && armor.m_22111_(id) == null) {
            armor.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Removes the modifier by id only when it is present, so calling this on every tick is
     * harmless when nothing is applied.
     */
    private static void removeArmorShred(LivingEntity target, UUID id) {
        AttributeInstance armor = target.m_21051_(Attributes.f_22284_);
        if (armor != null && armor.m_22111_(id) != null) armor.m_22120_(id);
    }
}
