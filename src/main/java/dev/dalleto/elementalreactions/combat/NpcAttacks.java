/*
 * Runs scripted elemental attacks for configured mobs on the server. Each tick, tick() finds or
 * creates a per-mob State, moves every active Cast through its windup telegraph, its single fire
 * step and its ongoing effect, then starts chained attacks that are due, and now and then picks a
 * new attack by weighted random choice. A Cast stores its aim, sample points, projectile bolts and
 * the set of entities already hit, and the shape switches in telegraph, fire and ongoing read that
 * data. All damage passes through deal(), which raises the static forced flags only for the length
 * of the damage call so code running inside that call can read the element and units through the
 * public getters.
 */
package dev.dalleto.elementalreactions.combat;

import dev.dalleto.elementalreactions.compat.CustomNpcCompat;
import dev.dalleto.elementalreactions.compat.NpcAttack;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.particle.ModParticles;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NpcAttacks {

    /**
     * State for each mob. Weak keys let an entry disappear once the entity is no longer referenced
     * elsewhere, and tick() also removes it when the mob's profile or its state checks fail.
     */
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    /**
     * These three are written only by deal(). Its finally block resets forced and forcedElement
     * but leaves forcedUnits at the last value dealt.
     */
    private static boolean forced;
    private static Element forcedElement;
    private static float forcedUnits = 1f;

    public static boolean isForced() {
        return forced;
    }

    public static Element forcedElement() {
        return forcedElement;
    }

    public static float forcedUnits() {
        return forcedUnits;
    }

    /**
     * A chained attack waiting to start: the attack's index in the profile list and the game tick
     * at which it becomes due.
     */
    private record Queued(int index, long at) {
    }

    /**
     * readyAt holds, for each attack slot in the profile list, the tick when its cooldown ends.
     * nextAllowed is the earliest tick at which choose() may start a new attack.
     */
    private static final class State {
        final long[] readyAt = new long[NpcElementProfile.MAX_ATTACKS];
        long nextAllowed;
        final List<Cast> casts = new ArrayList<>();
        final List<Queued> queue = new ArrayList<>();
    }

    /**
     * One attack in flight. dir is the full 3D aim and hdir is its horizontal part; both face +Z
     * until aim() succeeds. points is used by RAIN and PILLARS. Each bolt in bolts is a position,
     * a per-tick step and the distance travelled. hit holds UUIDs for one-hit-per-victim shapes.
     * fired makes fire() run only once.
     */
    private static final class Cast {
        final NpcAttack attack;
        final int index;
        final long start;
        final long fireAt;
        final Element element;
        final float units;
        Vec3 origin;
        Vec3 dir = new Vec3(0, 0, 1);
        Vec3 hdir = new Vec3(0, 0, 1);
        Vec3 focus;
        final List<Vec3> points = new ArrayList<>();
        final List<Vec3[]> bolts = new ArrayList<>();
        final Set<UUID> hit = new HashSet<>();
        int nextPoint;
        long endAt;
        boolean fired;

        Cast(NpcAttack attack, int index, long start, Element element, float units) {
            this.attack = attack;
            this.index = index;
            this.start = start;
            this.fireAt = start + attack.windup();
            this.element = element;
            this.units = units;
        }
    }

    private NpcAttacks() {
    }

    /**
     * Order matters: existing casts update first, then due chain entries start, then at most one
     * new attack is chosen. Mobs with neither a State nor a config exit before anything is
     * allocated.
     */
    public static void tick(LivingEntity living) {
        if (living.m_9236_().f_46443_ || !(living instanceof Mob mob)) return;
        State state = STATES.get(mob);
        if (state == null && !NpcCombat.hasConfig(mob)) return;
        NpcElementProfile profile = NpcCombat.config(mob);
        if (profile == null || profile.attacks.isEmpty()
                || !mob.m_6084_() || CustomNpcCompat.isKilled(mob)) {
            // Dropping the State discards in-flight casts, queued chains and cooldowns together.
            if (state != null) STATES.remove(mob);
            return;
        }
        if (state == null) {
            state = new State();
            STATES.put(mob, state);
        }
        ServerLevel level = (ServerLevel) mob.m_9236_();
        long now = level.m_46467_();
        // update() returns true once a cast has finished, and removing it through the iterator
        // keeps the loop valid.
        Iterator<Cast> it = state.casts.iterator();
        while (it.hasNext()) {
            Cast cast = it.next();
            if (update(level, mob, profile, state, cast, now)) it.remove();
        }
        // Queued chains start after the cast loop, so the casts startCast adds are not seen by
        // that iterator and get their first update on the next tick.
        Iterator<Queued> qIt = state.queue.iterator();
        while (qIt.hasNext()) {
            Queued q = qIt.next();
            // Entries not yet due stay in the queue, and every due entry starts on the same tick.
            if (q.at() > now) continue;
            qIt.remove();
            LivingEntity target = mob.m_5448_();
            // Guards against an index that lies past the profile list returned for this tick.
            if (q.index() < profile.attacks.size()) {
                // Chained starts skip the target checks in choose(), so target may be null and the
                // focus then falls back to a point ahead of the mob.
                startCast(level, mob, state, profile, q.index(), target, now, true);
            }
        }
        // Choosing happens only on ticks divisible by 4 and not before nextAllowed. For example, a
        // cast started at tick 100 with windup 30 sets nextAllowed to 150.
        if (now % 4 != 0 || now < state.nextAllowed) return;
        // No new attack starts while any cast is still winding up. Casts past fireAt, such as a
        // lingering ZONE, do not block.
        if (anyWinding(state, now)) return;
        choose(level, mob, state, profile, now);
    }

    private static boolean anyWinding(State state, long now) {
        for (Cast cast : state.casts) {
            if (now < cast.fireAt) return true;
        }
        return false;
    }

    /**
     * Filters the ready attacks into candidates, then walks them with a roll in [0, total). With
     * weights 3 and 1, rolls 0 to 2 pick the first and roll 3 picks the second.
     */
    private static void choose(ServerLevel level, Mob mob, State state, NpcElementProfile profile, long now) {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || mob.m_20280_(target) > 4096.0 || !mob.m_142582_(target)) return;
        double distance = mob.m_20270_(target);
        // Health as a percentage. The 0.01 floor on the divisor prevents division by zero.
        float hp = mob.m_21223_() / Math.max(0.01f, mob.m_21233_()) * 100f;
        int phase = NpcCombat.phaseIndex(mob);
        int[] candidates = new int[profile.attacks.size()];
        int count = 0, total = 0;
        for (int i = 0; i < profile.attacks.size(); i++) {
            NpcAttack a = profile.attacks.get(i);
            // Zero-weight attacks never qualify, which keeps total positive whenever count is
            // above zero, as nextInt requires.
            if (a.weight() <= 0 || state.readyAt[i] > now) continue;
            if (phase < a.phaseFrom() || phase > a.phaseTo()) continue;
            // hpBelow only counts when it is strictly between 0 and 100. With hpBelow 50, a mob at
            // 60% is skipped.
            if (a.hpBelow() > 0 && a.hpBelow() < 100 && hp > a.hpBelow()) continue;
            if (distance < a.minDist()) continue;
            if (distance > effectiveMax(a)) continue;
            candidates[count++] = i;
            total += a.weight();
        }
        if (count == 0) return;
        int roll = RANDOM.nextInt(total);
        for (int c = 0; c < count; c++) {
            roll -= profile.attacks.get(candidates[c]).weight();
            if (roll < 0) {
                startCast(level, mob, state, profile, candidates[c], target, now, false);
                return;
            }
        }
    }

    /**
     * An explicit maxDist wins. Otherwise melee shapes allow reach + 1.5, DASH allows 1.5 × reach
     * (reach 8 gives 12), and all other shapes allow 64.
     */
    private static double effectiveMax(NpcAttack a) {
        if (a.maxDist() > 0) return a.maxDist();
        return switch (a.shape()) {
            case STRIKE, CONE, RING -> a.reach() + 1.5;
            case DASH -> a.reach() * 1.5;
            default -> 64;
        };
    }

    /**
     * INHERIT takes the mob's attack element. A positive index inside Element.values() picks that
     * constant. Zero, negative and out-of-range values give null, which the particle helpers show
     * as PHYSICAL.
     */
    private static Element resolve(Mob mob, NpcAttack a) {
        if (a.element() == NpcAttack.INHERIT) return NpcCombat.attackElement(mob);
        if (a.element() > 0 && a.element() < Element.values().length) return Element.values()[a.element()];
        return null;
    }

    /**
     * Element and units are fixed when the cast starts. The sample points for RAIN and PILLARS are
     * laid out here, around the focus, so later movement of the target does not move them.
     */
    private static void startCast(ServerLevel level, Mob mob, State state, NpcElementProfile profile,
                                  int index, LivingEntity target, long now, boolean chained) {
        NpcAttack a = profile.attacks.get(index);
        Cast cast = new Cast(a, index, now, resolve(mob, a), NpcCombat.attackUnits(mob));
        cast.origin = mob.m_20182_();
        // Without a target, the focus is the mob position plus the m_20154_ vector scaled by
        // reach.
        cast.focus = target != null ? target.m_20182_() : mob.m_20182_().m_82549_(mob.m_20154_().m_82490_(a.reach()));
        aim(cast, mob, target);
        switch (a.shape()) {
            case RAIN -> {
                for (int i = 0; i < a.count(); i++) {
                    double angle = RANDOM.nextDouble() * Math.PI * 2;
                    // The square root of a uniform value spreads points evenly over the disc of
                    // radius reach instead of bunching them at the centre.
                    double dist = Math.sqrt(RANDOM.nextDouble()) * a.reach();
                    cast.points.add(cast.focus.m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist));
                }
            }
            case PILLARS -> {
                for (int i = 0; i < a.count(); i++) {
                    if (i == 0) {
                        cast.points.add(cast.focus);
                    } else {
                        // golden-angle spiral outward from the focus
                        double angle = i * 2.399963;
                        // The distance grows linearly to reach at the last point. With count 5 and
                        // reach 7.5, i = 1 gives 3.0 and i = 4 gives 7.5.
                        double dist = 1.5 + (a.reach() - 1.5) * i / Math.max(1, a.count() - 1);
                        cast.points.add(cast.focus.m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist));
                    }
                }
            }
            default -> {
            }
        }
        state.casts.add(cast);
        // Cooldown counts from the start of the cast: windup 10 and cooldown 40 at tick 200 make
        // the slot ready at 250.
        state.readyAt[index] = now + a.windup() + a.cooldown();
        // In both branches nextAllowed only moves forward, to now + windup + 20 when that is
        // later.
        long busy = now + a.windup() + 20;
        if (!chained || busy > state.nextAllowed) {
            state.nextAllowed = Math.max(state.nextAllowed, busy);
        }
        level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_11867_, SoundSource.HOSTILE, 0.9f, 1.3f);
    }

    /**
     * Aims from m_146892_ at the target's mid-height. A near-zero vector leaves dir unchanged, and
     * a purely vertical one leaves hdir unchanged.
     */
    private static void aim(Cast cast, Mob mob, LivingEntity target) {
        if (target == null) return;
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(mob.m_146892_());
        if (to.m_82556_() < 1.0E-4) return;
        cast.dir = to.m_82541_();
        Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
        cast.hdir = flat.m_82556_() < 1.0E-4 ? cast.hdir : flat.m_82541_();
    }

    private static boolean update(ServerLevel level, Mob mob, NpcElementProfile profile, State state,
                                  Cast cast, long now) {
        if (now < cast.fireAt) {
            NpcAttack.Shape s = cast.attack.shape();
            // Aimed shapes keep tracking the target during windup, but the direction is frozen for
            // the last 6 ticks before firing.
            if (cast.fireAt - now > 6 && (s == NpcAttack.Shape.BEAM || s == NpcAttack.Shape.VOLLEY
                    || s == NpcAttack.Shape.CONE || s == NpcAttack.Shape.DASH || s == NpcAttack.Shape.STRIKE)) {
                aim(cast, mob, mob.m_5448_());
            }
            // Telegraph particles are drawn on every third tick counted from the start of the
            // cast.
            if ((now - cast.start) % 3 == 0) telegraph(level, mob, cast, now);
            return false;
        }
        // fire() runs once, and ongoing() also runs on that same tick.
        if (!cast.fired) {
            cast.fired = true;
            fire(level, mob, cast, now);
            // A negative or out-of-range chain index queues nothing. The delay is counted from the
            // fire tick.
            if (cast.attack.chain() >= 0 && cast.attack.chain() < profile.attacks.size()) {
                state.queue.add(new Queued(cast.attack.chain(), now + cast.attack.chainDelay()));
            }
        }
        return ongoing(level, mob, cast, now);
    }

    /**
     * A null element falls back to PHYSICAL for the telegraph particle.
     */
    private static ParticleOptions warn(Cast cast) {
        return ModParticles.star(cast.element == null ? Element.PHYSICAL : cast.element);
    }

    private static ParticleOptions burstParticle(Cast cast) {
        return ModParticles.mote(cast.element == null ? Element.PHYSICAL : cast.element);
    }

    /**
     * Sends one particle with no spread and no speed.
     */
    private static void dot(ServerLevel level, ParticleOptions particle, double x, double y, double z) {
        level.m_8767_(particle, x, y, z, 1, 0, 0, 0, 0);
    }

    /**
     * Places points evenly spaced on a circle, 0.12 above the centre's y.
     */
    private static void circle(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2 * i / points;
            dot(level, particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + 0.12,
                    center.f_82481_ + Math.sin(angle) * radius);
        }
    }

    private static void line(ServerLevel level, ParticleOptions particle, Vec3 from, Vec3 direction,
                             double length, double step) {
        // Starts at step rather than 0, so the origin itself gets no particle. Length 8 with step
        // 1.5 draws points at 1.5, 3.0, 4.5, 6.0 and 7.5.
        for (double d = step; d <= length; d += step) {
            Vec3 point = from.m_82549_(direction.m_82490_(d));
            dot(level, particle, point.f_82479_, point.f_82480_, point.f_82481_);
        }
    }

    private static void telegraph(ServerLevel level, Mob mob, Cast cast, long now) {
        ParticleOptions p = warn(cast);
        NpcAttack a = cast.attack;
        Vec3 base = mob.m_20182_();
        // Windup progress clamped to the range 0 to 1. The floor of 1 on the divisor handles a
        // zero windup.
        float progress = Mth.m_14036_((float) (now - cast.start) / Math.max(1, a.windup()), 0, 1);
        switch (a.shape()) {
            case STRIKE -> arc(level, p, base, cast.hdir, a.reach(), 70, 7);
            case CONE -> {
                arc(level, p, base, cast.hdir, a.reach(), 41, 8);
                // The cone's edge lines sit at ±41°, the same angle as its arc.
                for (double side : new double[]{-41, 41}) {
                    line(level, p, base.m_82520_(0, 0.12, 0), rotate(cast.hdir, side), a.reach(), 1.5);
                }
            }
            case RING -> {
                circle(level, p, base, a.reach(), 20);
                // The inner circle grows from 0.5 to reach as the windup progresses.
                circle(level, p, base, Math.max(0.5, a.reach() * progress), 12);
            }
            case DASH -> line(level, p, base.m_82520_(0, 0.12, 0), cast.hdir, a.reach(), 1.5);
            case RAIN -> {
                for (Vec3 point : cast.points) circle(level, p, point, 1.8, 6);
            }
            case PILLARS -> {
                for (Vec3 point : cast.points) circle(level, p, point, 1.7, 6);
            }
            case BEAM -> line(level, p, mob.m_146892_(), cast.dir, a.reach(), 1.6);
            case ZONE -> circle(level, p, cast.focus, a.reach(), 18);
            case VOLLEY -> {
                for (int i = 0; i < a.count(); i++) {
                    // The volley preview lines are capped at 8 blocks.
                    line(level, p, mob.m_146892_(), spread(cast.dir, i, a.count()), Math.min(8, a.reach()), 1.5);
                }
            }
        }
    }

    /**
     * Spreads points from -halfAngle to +halfAngle around hdir at a fixed radius. The points - 1
     * divisor means callers pass at least two points, and each caller here passes five or more.
     */
    private static void arc(ServerLevel level, ParticleOptions p, Vec3 base, Vec3 hdir, double radius,
                            double halfAngleDeg, int points) {
        for (int i = 0; i < points; i++) {
            double angle = -halfAngleDeg + 2 * halfAngleDeg * i / (points - 1);
            Vec3 d = rotate(hdir, angle);
            dot(level, p, base.f_82479_ + d.f_82479_ * radius, base.f_82480_ + 0.12, base.f_82481_ + d.f_82481_ * radius);
        }
    }

    /**
     * Rotates about the vertical axis. The y component is kept as it is.
     */
    private static Vec3 rotate(Vec3 dir, double degrees) {
        double r = Math.toRadians(degrees);
        double cos = Math.cos(r), sin = Math.sin(r);
        return new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_,
                dir.f_82479_ * sin + dir.f_82481_ * cos);
    }

    /**
     * Fans count directions evenly across ±28°. A count of 3 gives -28°, 0° and 28°.
     */
    private static Vec3 spread(Vec3 dir, int index, int count) {
        if (count <= 1) return dir;
        double angle = -28 + 56.0 * index / (count - 1);
        return rotate(dir, angle).m_82541_();
    }

    /**
     * STRIKE, CONE and BEAM deal all their damage here. DASH, ZONE and VOLLEY set endAt and act in
     * ongoing(), and RING, RAIN and PILLARS act only there.
     */
    private static void fire(ServerLevel level, Mob mob, Cast cast, long now) {
        NpcAttack a = cast.attack;
        Vec3 base = mob.m_20182_();
        switch (a.shape()) {
            case STRIKE -> {
                sound(level, mob, SoundEvents.f_12317_, 1f, 0.8f);
                AABB box = mob.m_20191_().m_82377_(a.reach(), 1.5, a.reach());
                for (LivingEntity victim : victims(level, mob, box)) {
                    Vec3 to = victim.m_20182_().m_82546_(base);
                    double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                    if (flat > a.reach() + victim.m_20205_() * 0.5) continue;
                    // Requires the cosine between the horizontal offset and hdir to be at least
                    // 0.1, which is about 84° to either side. Victims within 0.5 blocks
                    // horizontally are hit regardless of angle.
                    if (flat > 0.5 && (to.f_82479_ * cast.hdir.f_82479_ + to.f_82481_ * cast.hdir.f_82481_) / flat < 0.1) continue;
                    strike(mob, cast, victim, base);
                }
                arc(level, burstParticle(cast), base.m_82520_(0, 0.8, 0), cast.hdir, a.reach() * 0.9, 60, 9);
            }
            case CONE -> {
                sound(level, mob, SoundEvents.f_12317_, 1f, 0.7f);
                AABB box = mob.m_20191_().m_82377_(a.reach(), 2, a.reach());
                for (LivingEntity victim : victims(level, mob, box)) {
                    Vec3 to = victim.m_20182_().m_82546_(base);
                    double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                    if (flat > a.reach() + victim.m_20205_() * 0.5) continue;
                    // A cosine of at least 0.75 is about 41°, in line with the telegraph's edge
                    // lines.
                    if (flat > 0.5 && (to.f_82479_ * cast.hdir.f_82479_ + to.f_82481_ * cast.hdir.f_82481_) / flat < 0.75) continue;
                    strike(mob, cast, victim, base);
                }
                for (int i = 0; i < 4; i++) {
                    double d = a.reach() * (i + 1) / 4.0;
                    arc(level, burstParticle(cast), base.m_82520_(0, 0.8, 0), cast.hdir, d, 38, 5);
                }
            }
            case RING -> {
                sound(level, mob, SoundEvents.f_11913_, 0.6f, 1.5f);
            }
            case DASH -> {
                // ongoing() moves the mob from the fire tick through endAt, which is nine steps of
                // reach / 8 each.
                cast.endAt = now + 8;
                sound(level, mob, SoundEvents.f_12357_, 1f, 1f);
            }
            case BEAM -> {
                sound(level, mob, SoundEvents.f_11705_, 1.2f, 0.6f);
                Vec3 from = mob.m_146892_();
                Vec3 to = from.m_82549_(cast.dir.m_82490_(a.reach()));
                // The box spans the whole segment. The exact test is the distance from the
                // victim's centre to the segment, within 1.2 plus half the victim's width.
                AABB box = new AABB(from, to).m_82400_(1.5);
                for (LivingEntity victim : victims(level, mob, box)) {
                    Vec3 center = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0);
                    if (distanceToSegment(center, from, to) <= 1.2 + victim.m_20205_() * 0.5) {
                        strike(mob, cast, victim, base);
                    }
                }
                line(level, burstParticle(cast), from, cast.dir, a.reach(), 0.6);
                line(level, warn(cast), from, cast.dir, a.reach(), 1.0);
            }
            case ZONE -> {
                // The zone lasts count × 20 ticks, so a count of 5 gives 100 ticks.
                cast.endAt = now + a.count() * 20L;
                sound(level, mob, SoundEvents.f_276532_, 1f, 0.6f);
            }
            case VOLLEY -> {
                sound(level, mob, SoundEvents.f_11705_, 1f, 1.2f);
                // Volley bolts expire after 70 ticks even if they are still flying.
                cast.endAt = now + 70;
                for (int i = 0; i < a.count(); i++) {
                    Vec3 d = spread(cast.dir, i, a.count());
                    // Bolt layout: current position, a step of 0.9 per tick, and the distance
                    // travelled so far as a vector.
                    cast.bolts.add(new Vec3[]{mob.m_146892_(), d.m_82490_(0.9), new Vec3(0, 0, 0)});
                }
            }
            case RAIN, PILLARS -> {
            }
        }
    }

    /**
     * Returns true when the cast is finished. STRIKE, CONE and BEAM finish on their fire tick.
     */
    private static boolean ongoing(ServerLevel level, Mob mob, Cast cast, long now) {
        NpcAttack a = cast.attack;
        switch (a.shape()) {
            case DASH -> {
                double speed = a.reach() / 8.0;
                mob.m_21573_().m_26573_();
                // Sets the yaw from atan2(-x, z) of hdir and copies it into two more fields.
                mob.m_146922_((float) Math.toDegrees(Math.atan2(-cast.hdir.f_82479_, cast.hdir.f_82481_)));
                mob.f_20883_ = mob.m_146908_();
                mob.f_20885_ = mob.m_146908_();
                mob.m_6478_(MoverType.SELF, new Vec3(cast.hdir.f_82479_ * speed, 0, cast.hdir.f_82481_ * speed));
                // Clears the horizontal part of m_20184_ and keeps the y part, so the dash moves
                // only through the m_6478_ step.
                mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
                mob.f_19812_ = true;
                mob.f_19789_ = 0;
                dot(level, burstParticle(cast), mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_());
                for (LivingEntity victim : victims(level, mob, mob.m_20191_().m_82400_(1.3))) {
                    // The hit set lets each victim be struck at most once per dash.
                    if (!cast.hit.add(victim.m_20148_())) continue;
                    strike(mob, cast, victim, mob.m_20182_());
                }
                return now >= cast.endAt;
            }
            case RAIN, PILLARS -> {
                int interval = a.shape() == NpcAttack.Shape.RAIN ? 3 : 5;
                double radius = a.shape() == NpcAttack.Shape.RAIN ? 1.9 : 1.7;
                // Point i is due at fireAt + i × interval. The loop catches up if several are due
                // at once, and the cast ends after the last impact.
                while (cast.nextPoint < cast.points.size()
                        && now >= cast.fireAt + cast.nextPoint * (long) interval) {
                    impact(level, mob, cast, cast.points.get(cast.nextPoint++), radius);
                }
                return cast.nextPoint >= cast.points.size();
            }
            case ZONE -> {
                if (now >= cast.endAt) return true;
                // The outline redraws every 4th tick. Damage pulses every 10 ticks from fireAt at
                // 40% of damage, through deal(), so without knockback or stun. A count of 5 gives
                // pulses at offsets 0 to 90, ten in all.
                if (now % 4 == 0) {
                    circle(level, burstParticle(cast), cast.focus, a.reach(), 18);
                    dot(level, warn(cast),
                            cast.focus.f_82479_ + (RANDOM.nextDouble() - 0.5) * a.reach() * 1.6,
                            cast.focus.f_82480_ + 0.3,
                            cast.focus.f_82481_ + (RANDOM.nextDouble() - 0.5) * a.reach() * 1.6);
                }
                if ((now - cast.fireAt) % 10 == 0) {
                    AABB box = new AABB(cast.focus.f_82479_ - a.reach(), cast.focus.f_82480_ - 1,
                            cast.focus.f_82481_ - a.reach(), cast.focus.f_82479_ + a.reach(),
                            cast.focus.f_82480_ + 3, cast.focus.f_82481_ + a.reach());
                    for (LivingEntity victim : victims(level, mob, box)) {
                        Vec3 to = victim.m_20182_().m_82546_(cast.focus);
                        // Only victims inside the horizontal circle of radius reach are hit. The
                        // box limits the height to 1 below and 3 above the focus.
                        if (Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_) > a.reach()) continue;
                        deal(mob, victim, cast, a.damage() * 0.4f);
                    }
                }
                return false;
            }
            case VOLLEY -> {
                Iterator<Vec3[]> it = cast.bolts.iterator();
                while (it.hasNext()) {
                    Vec3[] bolt = it.next();
                    Vec3 next = bolt[0].m_82549_(bolt[1]);
                    bolt[2] = bolt[2].m_82549_(bolt[1]);
                    // The travelled vector grows by 0.9 per tick, so a reach of 9 ends a bolt
                    // after 11 steps.
                    boolean done = bolt[2].m_82553_() > a.reach();
                    BlockPos pos = BlockPos.m_274446_(next);
                    // Also ends the bolt when the collision check on the block at the next
                    // position fails.
                    if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) done = true;
                    if (!done) {
                        AABB box = new AABB(next, next).m_82400_(0.9);
                        // Only the first victim found is struck, so each bolt hits at most once.
                        // Knockback is measured from the bolt's previous position.
                        for (LivingEntity victim : victims(level, mob, box)) {
                            strike(mob, cast, victim, bolt[0]);
                            done = true;
                            break;
                        }
                    }
                    bolt[0] = next;
                    dot(level, burstParticle(cast), next.f_82479_, next.f_82480_, next.f_82481_);
                    if (now % 2 == 0) {
                        dot(level, warn(cast), next.f_82479_, next.f_82480_, next.f_82481_);
                    }
                    if (done) {
                        level.m_8767_(burstParticle(cast), next.f_82479_, next.f_82480_, next.f_82481_,
                                6, 0.15, 0.15, 0.15, 0.05);
                        it.remove();
                    }
                }
                // Bolts still flying at endAt vanish when the cast is removed.
                return cast.bolts.isEmpty() || now >= cast.endAt;
            }
            case STRIKE, CONE -> {
                return true;
            }
            case BEAM -> {
                return true;
            }
            case RING -> {
                int duration = 12;
                long t = now - cast.fireAt;
                // The radius expands over 12 ticks. With reach 6 at t = 5 it is 3, so the hit band
                // runs from 1.4 to 3.6 horizontally.
                double radius = a.reach() * (t + 1) / duration;
                Vec3 base = mob.m_20182_();
                circle(level, burstParticle(cast), base, radius, 28);
                if (t % 2 == 0) circle(level, warn(cast), base, radius * 0.96, 14);
                for (LivingEntity victim : victims(level, mob, mob.m_20191_().m_82377_(radius + 1, 3, radius + 1))) {
                    if (cast.hit.contains(victim.m_20148_())) continue;
                    Vec3 to = victim.m_20182_().m_82546_(base);
                    double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                    // Only a band from radius - 1.6 to radius + 0.6 is hit, so victims already
                    // inside the wave are not struck again, and the hit set keeps it to one hit
                    // each.
                    if (flat > radius + 0.6 || flat < radius - 1.6) continue;
                    if (Math.abs(to.f_82480_) > 3) continue;
                    cast.hit.add(victim.m_20148_());
                    strike(mob, cast, victim, base);
                }
                // Runs for 13 updates, ending at t = 12, when the radius is 13/12 of reach.
                return t >= duration;
            }
        }
        return true;
    }

    /**
     * Plays the particles and sound at the point, then strikes every victim within radius plus
     * half its width. Knockback is measured from the point.
     */
    private static void impact(ServerLevel level, Mob mob, Cast cast, Vec3 point, double radius) {
        level.m_8767_(burstParticle(cast), point.f_82479_, point.f_82480_ + 0.3, point.f_82481_, 10, radius * 0.35, 0.3, radius * 0.35, 0.12);
        level.m_8767_(warn(cast), point.f_82479_, point.f_82480_ + 0.6, point.f_82481_, 6, radius * 0.3, 0.6, radius * 0.3, 0.05);
        level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.4f, 1.6f);
        AABB box = new AABB(point.f_82479_ - radius, point.f_82480_ - 1, point.f_82481_ - radius,
                point.f_82479_ + radius, point.f_82480_ + 3, point.f_82481_ + radius);
        for (LivingEntity victim : victims(level, mob, box)) {
            Vec3 to = victim.m_20182_().m_82546_(point);
            if (Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_) > radius + victim.m_20205_() * 0.5) continue;
            strike(mob, cast, victim, point);
        }
    }

    // Only non-spectator, non-creative players and the mob's current target can be hit.
    private static List<LivingEntity> victims(ServerLevel level, Mob mob, AABB box) {
        // Because of how the checks are grouped, the mob's current target qualifies even when it
        // is a creative or spectator player, as long as it is not the mob and passes m_6084_.
        return level.m_6443_(LivingEntity.class, box,
                entity -> entity != mob && entity.m_6084_()
                        && (entity instanceof Player player
                        && (!player.m_5833_() && !player.m_7500_()) || entity == mob.m_5448_()));
    }

    /**
     * Projects the point onto ab and clamps to the segment's ends. A zero-length segment falls
     * back to the distance to a.
     */
    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double lengthSqr = ab.m_82556_();
        if (lengthSqr < 1.0E-6) return point.m_82554_(a);
        double t = Mth.m_14008_(point.m_82546_(a).m_82526_(ab) / lengthSqr, 0, 1);
        return point.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    private static void sound(ServerLevel level, Mob mob, SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Knockback and stun apply only if the victim is still alive after the damage. When the victim
     * stands exactly at from, the direction falls back to hdir.
     */
    private static void strike(Mob mob, Cast cast, LivingEntity victim, Vec3 from) {
        NpcAttack a = cast.attack;
        deal(mob, victim, cast, a.damage());
        if (!victim.m_6084_()) return;
        Vec3 away = victim.m_20182_().m_82546_(from);
        double flat = Math.sqrt(away.f_82479_ * away.f_82479_ + away.f_82481_ * away.f_82481_);
        double dx = flat < 1.0E-4 ? cast.hdir.f_82479_ : away.f_82479_ / flat;
        double dz = flat < 1.0E-4 ? cast.hdir.f_82481_ : away.f_82481_ / flat;
        if (a.knockback() != 0 || a.launch() != 0) {
            // Horizontal push is knockback along the unit direction away from from, and launch is
            // added straight to the y velocity.
            victim.m_20256_(victim.m_20184_().m_82520_(dx * a.knockback(), a.launch(), dz * a.knockback()));
            victim.f_19864_ = true;
        }
        if (a.stun() > 0) {
            // Applies the effect for stun ticks at amplifier 6, with the last two flags false.
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, a.stun(), 6, false, false));
        }
    }

    /**
     * Non-positive damage is skipped. The forced flags are raised only around the damage call, and
     * the finally block clears them even if that call throws.
     */
    private static void deal(Mob mob, LivingEntity victim, Cast cast, float damage) {
        if (damage <= 0) return;
        forced = true;
        forcedElement = cast.element;
        forcedUnits = cast.units;
        try {
            // Reset to zero before each hit, so ZONE pulses and multi-hit shapes do not depend on
            // its previous value.
            victim.f_19802_ = 0;
            victim.m_6469_(mob.m_269291_().m_269333_(mob), damage);
        } finally {
            forced = false;
            forcedElement = null;
        }
    }
}
