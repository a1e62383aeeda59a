/*
 * Keeps an in-memory list of shards per dimension key: spawn adds to it and tick drains it. tick
 * drives everything else, and its age-modulo checks assume it runs on consecutive level ticks.
 * Within a tick, each shard is handled in order: expiry (fade and removal), then periodic
 * particles keyed to the shard's age, then, after a short delay, a search for the nearest touching
 * player, who receives the shield through collect. A dimension's list is dropped once it empties.
 * clear empties every list at once without fade effects.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.particle.ModParticles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks crystal shards per dimension. Each shard lives for a configured time;
 * the nearest living player touching it collects its shield effect.
 */
public final class CrystalShardManager {

    /**
     * Boolean key in an entity's persistent data, read by isShard. Nothing in this class writes
     * it, and the tracked shard list does not use it.
     */
    public static final String MARKER = "ElementalReactionsShard";

    /** Ticks after spawning before a shard can be collected. */
    private static final int PICKUP_DELAY_TICKS = 10;
    /** Interval in ticks between resends of the shard core particle. */
    private static final int RESEND_TICKS = 4;
    /**
     * Live shards keyed by dimension. A list exists only while it holds at least one shard: spawn
     * creates it on demand and tick removes it once it is empty. This is shared static state, so
     * clear wipes every dimension together.
     */
    private static final Map<ResourceKey<Level>, List<Shard>> SHARDS = new HashMap<>();

    private CrystalShardManager() {
    }

    /** A single shard with its element, shield strength and lifetime. */
    private record Shard(Vec3 position, Element element, int amplifier, long spawnedAt, long expiresAt) {
    }

    /** Drops a shard at the given position with spawn particles and sound. */
    public static void spawn(ServerLevel level, Vec3 position, Element element, int amplifier) {
        // Both spawnedAt and expiresAt come from this level time. E.g. spawned at 1000 with a
        // lifetime of 200 gives expiresAt 1200, the first tick on which tick fades the shard.
        long now = level.m_46467_();
        SHARDS.computeIfAbsent(level.m_46472_(), ignored -> new ArrayList<>())
                .add(new Shard(position, element, amplifier, now, now + ServerConfig.SHARD_LIFETIME.get()));
        level.m_8767_(ModParticles.star(element),
                position.f_82479_, position.f_82480_, position.f_82481_, 8, 0.25, 0.25, 0.25, 0.0);
        level.m_8767_(ModParticles.mote(element),
                position.f_82479_, position.f_82480_, position.f_82481_, 10, 0.10, 0.10, 0.10, 0.12);
        // The core particle is shown once here and then resent by tick whenever the age is a
        // multiple of RESEND_TICKS.
        level.m_8767_(ModParticles.shard(element),
                position.f_82479_, position.f_82480_, position.f_82481_, 0, 0.0, 0.0, 0.0, 0.0);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_144048_, SoundSource.PLAYERS, 0.6F, 1.5F);
    }

    /** Updates every shard in one dimension: expiry, particles and pickup. */
    public static void tick(ServerLevel level) {
        List<Shard> shards = SHARDS.get(level.m_46472_());
        if (shards == null) {
            return;
        }
        long now = level.m_46467_();
        double radius = ServerConfig.SHARD_PICKUP_RADIUS.get();
        Iterator<Shard> iterator = shards.iterator();
        while (iterator.hasNext()) {
            Shard shard = iterator.next();
            // Age drives every periodic effect below. E.g. age 12 resends the core (12 % 4 == 0)
            // and sparkles (12 % 3 == 0).
            long age = now - shard.spawnedAt();
            // Expiry is checked before pickup, so a shard at or past expiresAt fades and cannot be
            // collected on that tick.
            if (now >= shard.expiresAt()) {
                fade(level, shard);
                // Removal goes through the iterator because the ArrayList is mid-iteration; a
                // direct list remove would make the next iterator call throw
                // ConcurrentModificationException.
                iterator.remove();
                continue;
            }

            Vec3 c = shard.position();
            if (age % RESEND_TICKS == 0) {
                level.m_8767_(ModParticles.shard(shard.element()),
                        c.f_82479_, c.f_82480_, c.f_82481_, 0, 0.0, 0.0, 0.0, 0.0);
            }
            if (age % 3 == 0) {
                sparkle(level, shard, now);
            }
            // Warning stars appear only in the final 60 ticks. With spawnedAt 1000 and expiresAt
            // 1200, they show at now 1150, 1160 … 1190, where fewer than 60 ticks remain and the
            // age is a multiple of 10.
            if (shard.expiresAt() - now < 60 && age % 10 == 0) {
                level.m_8767_(ModParticles.star(shard.element()),
                        c.f_82479_, c.f_82480_ + 0.2, c.f_82481_, 1, 0.2, 0.2, 0.2, 0.0);
            }

            // Pickup waits PICKUP_DELAY_TICKS, so a shard spawned at 1000 first becomes
            // collectable at 1010. Particles still run during the delay.
            if (age < PICKUP_DELAY_TICKS) {
                continue;
            }
            // At most one player collects a shard per tick. If no one is in range, the shard stays
            // for the next tick.
            Player player = nearestToucher(level, c, radius);
            if (player != null) {
                collect(level, shard, player);
                iterator.remove();
            }
        }
        // Dropping the empty list lets the null check at the top return early for dimensions with
        // no shards.
        if (shards.isEmpty()) {
            SHARDS.remove(level.m_46472_());
        }
    }

    /** Whether the entity's persistent data carries the shard marker. */
    public static boolean isShard(Entity entity) {
        return entity.getPersistentData().m_128471_(MARKER);
    }

    /** Removes all tracked shards. */
    public static void clear() {
        SHARDS.clear();
    }

    /** Nearest eligible player whose hitbox the shard's radius touches. */
    private static Player nearestToucher(ServerLevel level, Vec3 centre, double radius) {
        Player best = null;
        double bestDistance = Double.MAX_VALUE;
        // Players rejected by the two state checks below are skipped before any distance work.
        for (Player player : level.m_6907_()) {
            if (!player.m_6084_() || player.m_5833_()) {
                continue;
            }
            AABB box = player.m_20191_();
            // Squared distance from the shard centre to the player's box.
            double dx = Math.max(Math.max(box.f_82288_ - centre.f_82479_, 0.0), centre.f_82479_ - box.f_82291_);
            double dy = Math.max(Math.max(box.f_82289_ - centre.f_82480_, 0.0), centre.f_82480_ - box.f_82292_);
            double dz = Math.max(Math.max(box.f_82290_ - centre.f_82481_, 0.0), centre.f_82481_ - box.f_82293_);
            // The squared distance is compared with the squared radius, so no square root is
            // needed. A centre inside the box gives 0 and qualifies at any non-negative radius.
            double distance = dx * dx + dy * dy + dz * dz;
            // Strict < means that on equal distances the player met first in the level's list
            // wins.
            if (distance <= radius * radius && distance < bestDistance) {
                best = player;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * Applies the shield and plays the pickup effects; the caller removes the shard afterwards.
     */
    private static void collect(ServerLevel level, Shard shard, Player player) {
        // Grant the shield unless the player already has a stronger one.
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19617_);
        // An equal amplifier still passes, so re-collecting at the same strength resets the
        // duration to SHARD_SHIELD_TICKS. A higher existing amplifier is kept, and only the
        // effects play.
        if (existing == null || existing.m_19564_() <= shard.amplifier()) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19617_, ServerConfig.SHARD_SHIELD_TICKS.get(),
                    shard.amplifier(), false, true));
        }
        // Particles and sound at the shard and on the collector.
        Vec3 c = shard.position();
        Element element = shard.element();
        level.m_8767_(ModParticles.star(element), c.f_82479_, c.f_82480_, c.f_82481_, 14, 0.3, 0.3, 0.3, 0.0);
        level.m_8767_(ModParticles.mote(element), c.f_82479_, c.f_82480_, c.f_82481_, 16, 0.1, 0.1, 0.1, 0.22);
        // The second burst is centred on the collector, raised 1.0 above its position, with a
        // taller vertical spread.
        level.m_8767_(ModParticles.star(element),
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 10, 0.35, 0.6, 0.35, 0.0);
        level.m_8767_(ModParticles.mote(element),
                player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(), 12, 0.3, 0.05, 0.3, 0.18);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
                SoundEvents.f_276532_, SoundSource.PLAYERS, 0.8F, 1.6F);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7F, 1.9F);
    }

    /**
     * Expiry effects only; tick removes the shard after calling this.
     */
    private static void fade(ServerLevel level, Shard shard) {
        Vec3 c = shard.position();
        level.m_8767_(ModParticles.mote(shard.element()),
                c.f_82479_, c.f_82480_, c.f_82481_, 8, 0.10, 0.10, 0.10, 0.10);
        level.m_8767_(ParticleTypes.f_123759_,
                c.f_82479_, c.f_82480_, c.f_82481_, 2, 0.10, 0.10, 0.10, 0.01);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_,
                SoundEvents.f_144242_, SoundSource.PLAYERS, 0.4F, 1.3F);
    }

    /** Two motes on a tilted orbit around the shard, with an occasional star. */
    private static void sparkle(ServerLevel level, Shard shard, long now) {
        Vec3 c = shard.position();
        // The orbit angle advances 0.30 rad per level tick. Since sparkle runs on every third tick
        // of age, consecutive calls are 0.9 rad apart.
        double phase = now * 0.30;
        double tilt = Math.toRadians(32.0);
        for (int i = 0; i < 2; i++) {
            // Adding i·PI puts the two motes on opposite sides of the orbit.
            double angle = phase + i * Math.PI;
            double x = Math.cos(angle) * 0.45;
            // The circle of radius 0.45 is tilted by 32 degrees, giving a vertical reach of about
            // 0.45·sin(32°) ≈ 0.24 and a depth of about 0.38. E.g. angle PI/2 gives offsets (0,
            // 0.24, 0.38).
            double y = Math.sin(angle) * 0.45 * Math.sin(tilt);
            double z = Math.sin(angle) * 0.45 * Math.cos(tilt);
            level.m_8767_(ModParticles.mote(shard.element()),
                    c.f_82479_ + x, c.f_82480_ + y, c.f_82481_ + z, 0, 0.0, 0.0, 0.0, 0.0);
        }
        // The star uses absolute level time, not the shard's age, so whether it shows depends on
        // which level ticks the calls land on.
        if (now % 9 == 0) {
            level.m_8767_(ModParticles.star(shard.element()),
                    c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 1, 0.25, 0.30, 0.25, 0.0);
        }
    }
}
