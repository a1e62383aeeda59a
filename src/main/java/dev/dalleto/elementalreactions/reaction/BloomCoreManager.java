/*
 * Tracks short-lived bloom cores per dimension in a static map and turns them into damage. spawn
 * adds a core that expires 60 ticks later; tick, run per server level, shows particles every 5
 * ticks and detonates expired cores as a BLOOM area hit. tryTriggerNear lets a PYRO or ELECTRO hit
 * consume the closest core within 4 blocks early, turning it into a wider BURGEON blast or a
 * single-target HYPERBLOOM. Owners are kept as ids and looked up when damage is dealt, so a
 * missing owner yields null.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.stats.ModStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BloomCoreManager {
    /**
     * Power and mastery are captured at spawn so a core that blooms on its own still scales with
     * its creator's stats.
     */
    private record BloomCore(Vec3 position, long expiresAt, float power, double mastery, UUID ownerId) {
    }

    /**
     * Lists are created on the first spawn in a dimension and dropped by tick once they empty.
     */
    private static final Map<ResourceKey<Level>, List<BloomCore>> CORES = new HashMap<>();

    public static void spawn(ServerLevel level, Vec3 position, float power, LivingEntity owner) {
        // The core sits 0.25 blocks above the given position, and that raised point is used for
        // both trigger distance and explosions.
        CORES.computeIfAbsent(level.m_46472_(), d -> new ArrayList<>())
                .add(new BloomCore(position.m_82520_(0, 0.25D, 0), level.m_46467_() + 60L, power, ElementalMastery.value(owner), owner == null ? null : owner.m_20148_()));
        level.m_8767_(ParticleTypes.f_123748_, position.f_82479_, position.f_82480_ + 0.35D, position.f_82481_, 24, 0.25D, 0.25D, 0.25D, 0.02D);
    }

    public static void tryTriggerNear(LivingEntity struck, Element incoming, LivingEntity triggerer) {
        if (!(struck.m_9236_() instanceof ServerLevel level) || (incoming != Element.PYRO && incoming != Element.ELECTRO))
            return;

        List<BloomCore> cores = CORES.get(level.m_46472_());
        if (cores == null) return;

        BloomCore triggered = null;
        // squared distance, i.e. a 4 block radius
        double range = 16.0D;

        // Keeps the strictly closest core by shrinking range on each match; squared distances 9
        // then 4 pick the second core, and a core exactly 4 blocks away is never chosen.
        for (BloomCore core : cores) {
            double distance = core.position.m_82557_(struck.m_20182_());
            if (distance < range) {
                range = distance;
                triggered = core;
            }
        }

        if (triggered == null) return;

        // Removed before any damage so the core cannot be triggered again or also bloom later in
        // tick.
        cores.remove(triggered);
        BloomCore core = triggered;
        // A triggerer takes the credit and uses its current mastery; without one, the core's
        // stored owner and mastery are used.
        LivingEntity owner = triggerer != null ? triggerer : owner(level, core);
        double mastery = triggerer != null ? ElementalMastery.value(triggerer) : core.mastery;

        if (incoming == Element.PYRO) {
            float damage = ReactionEngine.reactionDamage(core.power, ReactionType.BURGEON, mastery);
            // Burgeon uses a 4.5 radius, wider than the 3.5 of a natural bloom.
            explode(level, core.position, owner, ReactionType.BURGEON, Element.DENDRO, 4.5D, damage);
        } else {
            // Hyperbloom hits only the living target nearest the core within 8 blocks that the
            // owner may affect; with none, the core is simply spent.
            LivingEntity nearest = level.m_6443_(LivingEntity.class,
                            new AABB(core.position, core.position).m_82400_(8.0D),
                            e -> e.m_6084_() && ReactionEngine.canAffect(owner, e)).stream()
                    .min(Comparator.comparingDouble(e -> e.m_20238_(core.position)))
                    .orElse(null);

            if (nearest != null) {
                ModNetwork.sendReaction(nearest, ReactionType.HYPERBLOOM);
                ReactionVfx.play(nearest, ReactionType.HYPERBLOOM);
                ModStats.award(owner, ReactionType.HYPERBLOOM);
                float damage = ReactionEngine.reactionDamage(core.power, ReactionType.HYPERBLOOM, mastery);
                ReactionEngine.internalHurt(nearest, owner, damage, Element.DENDRO);
                level.m_8767_(ParticleTypes.f_175830_, nearest.m_20185_(), nearest.m_20186_() + 1.0D, nearest.m_20189_(), 24, 0.25D, 0.45D, 0.25D, 0.04D);
            }
        }
    }

    public static void tick(ServerLevel level) {
        List<BloomCore> cores = CORES.get(level.m_46472_());
        if (cores == null) return;

        long now = level.m_46467_();
        Iterator<BloomCore> iterator = cores.iterator();

        while (iterator.hasNext()) {
            BloomCore core = iterator.next();

            // Particles come only on ticks divisible by 5, so each core pulses every quarter
            // second.
            if (now % 5L == 0L)
                level.m_8767_(ParticleTypes.f_123748_, core.position.f_82479_, core.position.f_82480_, core.position.f_82481_, 3, 0.12D, 0.12D, 0.12D, 0.01D);

            if (now >= core.expiresAt) {
                // Removing through the iterator keeps the ongoing loop valid.
                iterator.remove();
                LivingEntity owner = owner(level, core);
                float damage = ReactionEngine.reactionDamage(core.power, ReactionType.BLOOM, core.mastery);
                explode(level, core.position, owner, ReactionType.BLOOM, Element.DENDRO, 3.5D, damage);
            }
        }

        // Dropping empty lists makes later calls in this dimension return early.
        if (cores.isEmpty()) CORES.remove(level.m_46472_());
    }

    private static void explode(ServerLevel level, Vec3 position, LivingEntity owner, ReactionType reaction,
                                Element element, double radius, float damage) {
        ReactionVfx.play(level, position, reaction);
        // Stats are awarded once per explosion, even when no target is hit.
        ModStats.award(owner, reaction);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(position, position).m_82400_(radius), LivingEntity::m_6084_);

        for (LivingEntity target : targets) {
            // Each target is filtered by canAffect and receives the reaction packet before its
            // damage.
            if (!ReactionEngine.canAffect(owner, target)) continue;
            ModNetwork.sendReaction(target, reaction);
            ReactionEngine.internalHurt(target, owner, damage, element);
        }

        level.m_8767_(ParticleTypes.f_123749_, position.f_82479_, position.f_82480_, position.f_82481_, 45, 0.7D, 0.45D, 0.7D, 0.08D);
    }

    private static LivingEntity owner(ServerLevel level, BloomCore core) {
        // Null results from a missing id, an entity that is not loaded or a non-living entity all
        // leave the damage without an owner.
        if (core.ownerId == null) return null;
        Entity entity = level.m_8791_(core.ownerId);
        return entity instanceof LivingEntity living ? living : null;
    }

    private BloomCoreManager() {
    }
}
