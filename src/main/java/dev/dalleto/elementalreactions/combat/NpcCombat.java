/*
 * Gives individual living entities an elemental combat setup: an attack element, a damage-soaking
 * shield and a list of phases. A saved profile under CONFIG describes the setup and is parsed once
 * and cached per entity; a separate mutable state tag under STATE holds the running encounter
 * (current attack, shield amounts, phase index, start and last-hit times). Hurt events go through
 * absorb, which starts the encounter and drains the shield. Server ticks advance phases or restore
 * the encounter after it goes idle. Each change of state ends with sync, which sends a plate
 * packet built from profile and state.
 */
package dev.dalleto.elementalreactions.combat;

import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.network.NpcPlatePacket;
import dev.dalleto.elementalreactions.particle.ModParticles;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;
import dev.dalleto.elementalreactions.reaction.ResistancePresets;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Per-entity NPC combat setup: attack element, elemental shield and phases. The profile and the
 * running encounter state are stored in the entity's persistent data.
 */
public final class NpcCombat {
    /**
     * Keys in the entity's persistent data: CONFIG holds the saved profile, STATE the encounter
     * values, which are rebuilt from the profile whenever they are missing.
     */
    public static final String CONFIG = "ElementalReactionsNpc";
    public static final String STATE = "ElementalReactionsNpcState";

    /**
     * Each cached profile is paired with the exact tag object it was parsed from, so a replaced
     * CONFIG tag is detected and parsed again; weak keys let dead entities drop out.
     */
    private record Parsed(CompoundTag source, NpcElementProfile profile) {}
    private static final Map<LivingEntity, Parsed> CACHE = new WeakHashMap<>();

    public static boolean hasConfig(LivingEntity entity) {
        return entity.getPersistentData().m_128425_(CONFIG, 10);
    }

    public static NpcElementProfile config(LivingEntity entity) {
        if (!hasConfig(entity)) return null;
        CompoundTag tag = entity.getPersistentData().m_128469_(CONFIG);
        Parsed parsed = CACHE.get(entity);
        // Reference comparison, not equality: writing a new tag under CONFIG makes this miss even
        // if the contents match.
        if (parsed != null && parsed.source() == tag) return parsed.profile();
        NpcElementProfile profile = NpcElementProfile.load(tag);
        CACHE.put(entity, new Parsed(tag, profile));
        return profile;
    }

    private static CompoundTag state(LivingEntity entity) {
        var data = entity.getPersistentData();
        return data.m_128425_(STATE, 10) ? data.m_128469_(STATE) : null;
    }

    public static int phaseIndex(LivingEntity entity) {
        var state = state(entity);
        return state == null ? 0 : state.m_128451_("Phase");
    }

    public static void configure(LivingEntity entity, NpcElementProfile profile) {
        var data = entity.getPersistentData();
        // A default profile removes both tags and the cache entry, so hasConfig turns false and
        // every other method treats the entity as unconfigured.
        if (profile.isDefaultCombat()) {
            data.m_128473_(CONFIG);
            data.m_128473_(STATE);
            CACHE.remove(entity);
        } else {
            data.m_128365_(CONFIG, profile.save());
            resetState(entity, profile);
        }
        sync(entity);
    }

    /**
     * Start is set to -1 to mark an encounter that has not begun, and LastHit is set to the
     * current game time, so the idle-reset timer in tick counts from this reset. Shield values are
     * zero unless the profile's shield element is zero or above.
     */
    private static void resetState(LivingEntity entity, NpcElementProfile profile) {
        CompoundTag state = new CompoundTag();
        state.m_128405_("Attack", profile.attackElement);
        state.m_128350_("Units", profile.attackUnits);
        state.m_128405_("ShieldElement", profile.shieldElement);
        state.m_128350_("Shield", profile.shieldElement >= 0 ? profile.shieldMax : 0f);
        state.m_128350_("ShieldMax", profile.shieldElement >= 0 ? profile.shieldMax : 0f);
        state.m_128405_("Phase", 0);
        state.m_128356_("Start", -1L);
        state.m_128356_("LastHit", entity.m_9236_().m_46467_());
        entity.getPersistentData().m_128365_(STATE, state);
    }

    /**
     * Also restores every resistance from the profile, undoing any phase preset applied during the
     * fight.
     */
    private static void resetEncounter(LivingEntity entity, NpcElementProfile profile) {
        for (Element element : Element.values()) {
            ElementalResistance.set(entity, element, profile.resistance(element));
        }
        resetState(entity, profile);
        sync(entity);
    }

    /** Stores the entity's current resistances as the new base values of its profile. */
    public static void refreshBase(LivingEntity entity) {
        NpcElementProfile profile = config(entity);
        if (profile == null) return;
        // Works on a copy so the cached profile is not altered; the cache entry is dropped below
        // so the next config call parses the new tag.
        NpcElementProfile copy = profile.copy();
        float[] values = new float[Element.values().length];
        for (Element element : Element.values()) values[element.ordinal()] = ElementalResistance.stored(entity, element);
        copy.setResistances(values);
        entity.getPersistentData().m_128365_(CONFIG, copy.save());
        CACHE.remove(entity);
    }

    public static Element attackElement(LivingEntity attacker) {
        if (!hasConfig(attacker)) return null;
        var state = state(attacker);
        if (state == null) return null;
        int id = state.m_128451_("Attack");
        // Ordinal 0 and out-of-range ids give null, the same as having no attack element.
        return id > 0 && id < Element.values().length ? Element.values()[id] : null;
    }

    public static float attackUnits(LivingEntity attacker) {
        var state = state(attacker);
        // Without state the default is 1 unit; a stored value below 0.1, such as 0, is raised to
        // 0.1.
        return state == null ? 1f : Math.max(0.1f, state.m_128457_("Units"));
    }

    /** Lets an active elemental shield take the hit before the entity's health does. */
    public static void absorb(LivingHurtEvent event, Element incoming) {
        LivingEntity target = event.getEntity();
        if (!hasConfig(target)) return;
        CompoundTag state = state(target);
        // State can be missing on a configured entity, so it is rebuilt from the profile before
        // the hit is recorded.
        if (state == null) {
            NpcElementProfile profile = config(target);
            if (profile == null) return;
            resetState(target, profile);
            state = state(target);
        }
        long now = target.m_9236_().m_46467_();
        // Every hit, shielded or not, refreshes LastHit, and the first hit starts the encounter
        // clock that TIMER phases and the phase loop depend on.
        state.m_128356_("LastHit", now);
        if (state.m_128454_("Start") < 0L) state.m_128356_("Start", now);
        int shieldOrdinal = state.m_128451_("ShieldElement");
        float shield = state.m_128457_("Shield");
        if (shieldOrdinal < 1 || shieldOrdinal >= Element.values().length || shield <= 0f) return;

        float amount = event.getAmount();
        if (amount <= 0f) return;
        Element shieldElement = Element.values()[shieldOrdinal];
        // The weak element takes precedence over a same-element match; any other element hits the
        // shield at 1x.
        float multiplier = 1f;
        if (incoming == weakElement(target, shieldElement)) {
            multiplier = ServerConfig.SHIELD_WEAK_MULTIPLIER.get().floatValue();
        } else if (incoming == shieldElement) {
            multiplier = ServerConfig.SHIELD_SAME_ELEMENT_MULTIPLIER.get().floatValue();
        }
        float shieldDamage = amount * multiplier;
        // Example with shield 10 and weak multiplier 2: a hit of 4 deals 8, leaving 2 shield and
        // no health loss; a hit of 8 deals 16, breaking the shield, and (16 - 10) / 2 = 3 health
        // damage passes through. A multiplier of zero or less always takes this branch, which
        // keeps the division below from dividing by zero.
        if (multiplier <= 0f || shieldDamage < shield) {
            state.m_128350_("Shield", Math.max(0f, shield - shieldDamage));
            event.setAmount(0f); // shielded hit: no health loss
            sync(target);
        } else {
            state.m_128350_("Shield", 0f);
            event.setAmount((shieldDamage - shield) / multiplier); // leftover damage passes through
            onShieldBroken(target, shieldElement);
            sync(target);
        }
    }

    /** The weakness set in the profile, otherwise the default counter of the shield element. */
    public static Element weakElement(LivingEntity entity, Element shieldElement) {
        NpcElementProfile profile = config(entity);
        // A profile weakness is used only when it is above 0 and a valid ordinal; otherwise the
        // fixed table below applies.
        if (profile != null && profile.shieldWeak > 0 && profile.shieldWeak < Element.values().length) {
            return Element.values()[profile.shieldWeak];
        }
        return defaultWeakness(shieldElement);
    }

    /**
     * Elements not listed return null.
     */
    public static Element defaultWeakness(Element shieldElement) {
        return switch (shieldElement) {
            case PYRO -> Element.HYDRO;
            case HYDRO -> Element.ELECTRO;
            case CRYO -> Element.PYRO;
            case ELECTRO -> Element.CRYO;
            case DENDRO -> Element.PYRO;
            case ANEMO -> Element.GEO;
            case GEO -> Element.ANEMO;
            case LUMINA -> Element.BLOOD;
            case BLOOD, ENDER -> Element.LUMINA;
            default -> null;
        };
    }

    private static void onShieldBroken(LivingEntity target, Element shieldElement) {
        // Effects and stun run only on the server level. A stun of zero or fewer ticks applies no
        // mob effect; otherwise the effect is given at amplifier 6 with its ambient and visible
        // flags false.
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        double x = target.m_20185_(), y = target.m_20186_() + target.m_20206_() * 0.55, z = target.m_20189_();
        level.m_8767_(ModParticles.star(shieldElement), x, y, z, 22, 0.5, 0.6, 0.5, 0);
        level.m_8767_(ModParticles.mote(shieldElement), x, y, z, 26, 0.2, 0.2, 0.2, 0.22);
        level.m_6263_(null, x, y, z, SoundEvents.f_11983_, SoundSource.HOSTILE, 1f, 0.8f);
        level.m_6263_(null, x, y, z, SoundEvents.f_12347_, SoundSource.HOSTILE, 1f, 0.9f);
        int stun = ServerConfig.SHIELD_BREAK_STUN_TICKS.get();
        if (stun > 0) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, stun, 6, false, false));
    }

    public static void tick(LivingEntity entity) {
        // Runs only on the server, on every fifth tick of the entity's tick count, and only for
        // living, configured entities.
        if (entity.m_9236_().f_46443_ || entity.f_19797_ % 5 != 0 || !hasConfig(entity) || !entity.m_6084_()) return;
        NpcElementProfile profile = config(entity);
        if (profile == null) return;
        CompoundTag state = state(entity);
        if (state == null) {
            resetState(entity, profile);
            state = state(entity);
        }
        long now = entity.m_9236_().m_46467_();
        // Within 0.01 of max health counts as full, to absorb float rounding.
        boolean freshEncounter = entity.m_21223_() >= entity.m_21233_() - 0.01f;
        // The encounter counts as used once any phase has fired, the clock has started, or the
        // shield is below its configured maximum.
        boolean used = state.m_128451_("Phase") > 0 || state.m_128454_("Start") >= 0L
                || (profile.shieldElement >= 0 && state.m_128457_("Shield") < profile.shieldMax - 0.01f);
        if (freshEncounter && used && now - state.m_128454_("LastHit") > 200L) {
            // Back at full health and unhit for 200 ticks: restore the configured encounter.
            resetEncounter(entity, profile);
            return;
        }
        int phase = state.m_128451_("Phase");
        boolean changed = false;
        // Several phases can fire in one tick, in list order; a phase whose trigger is not met
        // blocks all later phases, and the index only moves forward until resetEncounter.
        while (phase < profile.phases.size() && triggered(entity, state, profile.phases.get(phase), now)) {
            applyPhase(entity, state, profile, profile.phases.get(phase));
            state.m_128405_("Phase", ++phase);
            changed = true;
        }
        if (changed) sync(entity);
    }

    private static boolean triggered(LivingEntity entity, CompoundTag s, NpcElementProfile.Phase phase, long now) {
        // No phase fires before the first hit has started the encounter.
        if (s.m_128454_("Start") < 0L) return false;
        return switch (phase.trigger()) {
            // Health percentage: 30 of 100 health gives 30, which fires a threshold of 30. The
            // 0.01 floor avoids dividing by zero.
            case HP_BELOW -> entity.m_21223_() / Math.max(0.01f, entity.m_21233_()) * 100f <= phase.value();
            case SHIELD_BROKEN -> s.m_128451_("ShieldElement") >= 0 && s.m_128457_("Shield") <= 0.0001f;
            // The value is in seconds, at 20 ticks each: a value of 7.5 fires 150 ticks after
            // Start.
            case TIMER -> now - s.m_128454_("Start") >= (long)(phase.value() * 20f);
        };
    }

    private static void applyPhase(LivingEntity entity, CompoundTag s, NpcElementProfile profile, NpcElementProfile.Phase phase) {
        // KEEP leaves the current attack element unchanged.
        if (phase.attack() != NpcElementProfile.KEEP) {
            s.m_128405_("Attack", phase.attack());
        }
        if (phase.shield() != NpcElementProfile.KEEP) {
            // A new shield layer starts full; a negative shield element removes the shield.
            s.m_128405_("ShieldElement", phase.shield());
            // Fallback order for the new shield's size: the phase amount, then the profile
            // maximum, then 100; for example, with both set to 0 the new shield has 100.
            float maxHp = phase.shield() < 0 ? 0f : phase.shieldAmount() > 0f ? phase.shieldAmount()
                    : profile.shieldMax > 0f ? profile.shieldMax : 100f;
            s.m_128350_("Shield", maxHp);
            s.m_128350_("ShieldMax", maxHp);
        } else if (phase.shieldAmount() > 0f && s.m_128451_("ShieldElement") >= 0) {
            s.m_128350_("Shield", phase.shieldAmount());
            s.m_128350_("ShieldMax", phase.shieldAmount());
        }
        // Preset indexes outside the list are ignored; elements beyond the preset's array get
        // resistance 0.
        if (phase.preset() >= 0 && phase.preset() < ResistancePresets.ALL.size()) {
            float[] values = ResistancePresets.ALL.get(phase.preset()).values();
            for (Element element : Element.values()) ElementalResistance.set(entity, element, element.ordinal() < values.length ? values[element.ordinal()] : 0f);
        }
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        // Effect colour comes from the shield element, then the attack element, and otherwise
        // LUMINA.
        Element fx = Element.LUMINA;
        int shield = s.m_128451_("ShieldElement"), attack = s.m_128451_("Attack");
        if (shield > 0 && shield < Element.values().length) fx = Element.values()[shield];
        else if (attack > 0 && attack < Element.values().length) fx = Element.values()[attack];
        double y = entity.m_20186_() + entity.m_20206_() * 0.55;
        level.m_8767_(ModParticles.star(fx), entity.m_20185_(), y, entity.m_20189_(), 24, 0.6, 0.7, 0.6, 0);
        level.m_8767_(ModParticles.mote(fx), entity.m_20185_(), y, entity.m_20189_(), 20, 0.2, 0.2, 0.2, 0.2);
        level.m_6263_(null, entity.m_20185_(), y, entity.m_20189_(), SoundEvents.f_11739_, SoundSource.HOSTILE, 0.9f, 0.7f);
    }

    public static NpcPlatePacket plateOf(LivingEntity entity) {
        NpcElementProfile profile = config(entity);
        CompoundTag state = state(entity);
        // Unconfigured entities get a zeroed plate with the NONE shield value.
        if (profile == null || state == null) {
            return new NpcPlatePacket(entity.m_19879_(), 0, 0, NpcElementProfile.NONE, 0f, 0f, 0f);
        }
        return new NpcPlatePacket(entity.m_19879_(), profile.level, profile.style.ordinal(),
                state.m_128451_("ShieldElement"), state.m_128457_("Shield"), state.m_128457_("ShieldMax"),
                profile.plateHeight);
    }

    public static void sync(LivingEntity entity) {
        // Packets go out only from the server side; calls on the client do nothing.
        if (!entity.m_9236_().f_46443_) ModNetwork.sendPlate(entity, plateOf(entity));
    }

    private NpcCombat() {}
}
