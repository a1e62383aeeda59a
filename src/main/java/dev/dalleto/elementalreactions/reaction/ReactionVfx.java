/*
 * Draws reaction effects on the server as particle shapes followed by two sounds. The entity
 * overload of play picks a point partway up the target and hands it to the position overload. That
 * overload asks themes for a lead and an accent Element, turns each into star and mote options
 * from ModParticles, runs the reaction's mix of shape helpers and finishes with sound. sound plays
 * a reaction-specific main sound, then a chime whose pitch comes from chimePitch. Each shape
 * helper computes its own positions and emits through level.m_8767_, keeping no state between
 * calls.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.particle.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ReactionVfx {
    /**
     * Returns without effect when the target's level is not a ServerLevel. The center is 0.55
     * times m_20206_() above m_20186_(); a value of 1.8 puts it 0.99 higher.
     */
    public static void play(LivingEntity target, ReactionType reaction) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        play(level, new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_()), reaction);
    }

    // Lead and accent element that theme each reaction's particles.
    private static Element[] themes(ReactionType reaction) {
        // Index 0 is the lead and index 1 the accent, as play reads them. The switch expression
        // has no default, so a ReactionType constant without an arm here stops compilation. Lead
        // and accent can be the same element, as for SHATTER or SPREAD, which gives both particle
        // kinds one theme.
        return switch (reaction) {
            case VAPORIZE -> pair(Element.PYRO, Element.HYDRO);
            case MELT -> pair(Element.PYRO, Element.CRYO);
            case OVERLOADED -> pair(Element.PYRO, Element.ELECTRO);
            case ELECTRO_CHARGED -> pair(Element.ELECTRO, Element.HYDRO);
            case SUPERCONDUCT -> pair(Element.CRYO, Element.ELECTRO);
            case FROZEN -> pair(Element.CRYO, Element.HYDRO);
            case SHATTER -> pair(Element.CRYO, Element.CRYO);
            // SWIRL and ATOMIZE share an arm; the accent becomes BLOOD only for ATOMIZE, so SWIRL
            // stays ANEMO on both.
            case SWIRL, ATOMIZE -> pair(Element.ANEMO, reaction == ReactionType.ATOMIZE ? Element.BLOOD : Element.ANEMO);
            case CRYSTALLIZE -> pair(Element.GEO, Element.GEO);
            case BURNING -> pair(Element.PYRO, Element.DENDRO);
            case BLOOM -> pair(Element.DENDRO, Element.HYDRO);
            case BURGEON -> pair(Element.PYRO, Element.DENDRO);
            case HYPERBLOOM, QUICKEN -> pair(Element.DENDRO, Element.ELECTRO);
            case AGGRAVATE -> pair(Element.ELECTRO, Element.DENDRO);
            case SPREAD -> pair(Element.DENDRO, Element.DENDRO);
            case SOLARAS_BLESSING -> pair(Element.LUMINA, Element.LUMINA);
            case INCANDESCENCE -> pair(Element.PYRO, Element.LUMINA);
            case REFRACTION -> pair(Element.LUMINA, Element.CRYO);
            case HALO -> pair(Element.CRYO, Element.LUMINA);
            case STELLAR_CHARGED -> pair(Element.ELECTRO, Element.LUMINA);
            case PHOTOSYNTHESIS -> pair(Element.DENDRO, Element.LUMINA);
            case CRYSTALLIZATION -> pair(Element.GEO, Element.LUMINA);
            case DISPERSION -> pair(Element.ANEMO, Element.LUMINA);
            case ECLIPSE -> pair(Element.ENDER, Element.LUMINA);
            case CAUTERIZE -> pair(Element.PYRO, Element.BLOOD);
            case DILUTION -> pair(Element.HYDRO, Element.BLOOD);
            case COAGULATE -> pair(Element.CRYO, Element.BLOOD);
            case RUPTURE -> pair(Element.ELECTRO, Element.BLOOD);
            case DECAY -> pair(Element.DENDRO, Element.BLOOD);
            case PETRIFY -> pair(Element.GEO, Element.ENDER);
        };
    }

    private static Element[] pair(Element lead, Element accent) {
        return new Element[]{lead, accent};
    }

    /**
     * All four particle options are built up front even when an arm uses only some of them;
     * VAPORIZE, for instance, never touches starAccent.
     */
    public static void play(ServerLevel level, Vec3 center, ReactionType reaction) {
        Element[] themes = themes(reaction);
        ParticleOptions starLead = ModParticles.star(themes[0]);
        ParticleOptions starAccent = ModParticles.star(themes[1]);
        ParticleOptions moteLead = ModParticles.mote(themes[0]);
        ParticleOptions moteAccent = ModParticles.mote(themes[1]);

        // This is a switch statement with no default, so a constant lacking an arm here would
        // spawn no particles but would still reach sound().
        switch (reaction) {
            case VAPORIZE -> {
                burst(level, moteAccent, center, 22, 0.45, 0.08);
                burst(level, starLead, center, 8, 0.5, 0.0);
                column(level, moteLead, center, 1.4, 10);
            }
            case MELT -> {
                spiral(level, moteLead, center, 0.6, 1.2, 2.0, 18, 0.0);
                ringOut(level, moteAccent, center, 0.5, 12, 0.12);
                burst(level, starLead, center, 8, 0.4, 0.0);
            }
            case OVERLOADED -> {
                // OVERLOADED and BURGEON open with a single ParticleTypes.f_123813_ particle at
                // the center with zero spread and speed, the only particle here that does not come
                // from ModParticles.
                level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                ringOut(level, moteLead, center, 0.4, 16, 0.22);
                burst(level, moteAccent, center, 14, 0.5, 0.25);
                ring(level, starLead, center, 1.5, 16, 0.0, 0.0);
            }
            case ELECTRO_CHARGED -> {
                spiral(level, moteLead, center, 0.55, 1.4, 2.5, 18, 0.0);
                // The arcs always get a freshly built ModParticles.mote(Element.ELECTRO) rather
                // than moteLead; in this arm, as in STELLAR_CHARGED and RUPTURE, the lead happens
                // to be ELECTRO anyway.
                arcs(level, ModParticles.mote(Element.ELECTRO), center, 3, 1.6);
                ring(level, starAccent, center, 0.8, 12, 0.0, 0.0);
            }
            case SUPERCONDUCT -> {
                ringOut(level, moteLead, center, 0.4, 18, 0.2);
                burst(level, moteAccent, center, 12, 0.4, 0.2);
                // A yOffset of -0.4 drops this 2.2-radius ring below the center; SOLARAS_BLESSING
                // uses -0.5 the same way, while HALO raises its rings by 0.9.
                ring(level, starLead, center, 2.2, 20, -0.4, 0.0);
            }
            case FROZEN -> {
                sphere(level, moteLead, center, 0.8, 20);
                sphere(level, starLead, center, 0.7, 10);
            }
            case SHATTER -> {
                burst(level, moteLead, center, 30, 0.5, 0.25);
                ringOut(level, starLead, center, 0.3, 14, 0.2);
                burst(level, starLead, center, 12, 0.5, 0.3);
            }
            case SWIRL -> {
                spiral(level, moteLead, center, 1.0, 1.6, 2.0, 22, 0.0);
                // A phase of Math.PI starts the star strand half a turn from the mote strand; both
                // share height and turns, so at a given height the two sit on opposite sides.
                spiral(level, starLead, center, 0.7, 1.6, 2.0, 14, Math.PI);
            }
            case ATOMIZE -> {
                ringOut(level, moteLead, center, 0.5, 16, 0.18);
                burst(level, moteAccent, center, 10, 0.5, 0.0);
            }
            case CRYSTALLIZE -> {
                burst(level, starLead, center, 16, 0.5, 0.0);
                burst(level, moteLead, center, 12, 0.45, 0.15);
                column(level, starLead, center, 1.2, 6);
            }
            case BURNING -> {
                column(level, moteLead, center, 1.6, 14);
                burst(level, starLead, center, 6, 0.4, 0.05);
            }
            case BLOOM -> {
                ring(level, moteLead, center, 0.7, 12, 0.0, 0.0);
                burst(level, moteAccent, center, 10, 0.5, 0.03);
                sphere(level, starLead, center, 0.5, 8);
            }
            case BURGEON -> {
                level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                ringOut(level, moteLead, center, 0.4, 16, 0.2);
                burst(level, moteAccent, center, 20, 0.6, 0.06);
                ring(level, starLead, center, 1.8, 18, 0.0, 0.0);
            }
            case HYPERBLOOM -> {
                // The line starts at center.m_82520_(0.0, 2.0, 0.0) and ends at center; with 10
                // segments, line emits 11 evenly spaced stars, counting both ends.
                line(level, starAccent, center.m_82520_(0.0, 2.0, 0.0), center, 10);
                burst(level, starLead, center, 10, 0.4, 0.0);
                ring(level, moteLead, center, 0.8, 10, 0.0, 0.0);
            }
            case QUICKEN -> {
                spiral(level, moteAccent, center, 0.55, 1.3, 2.0, 14, 0.0);
                burst(level, starAccent, center, 8, 0.4, 0.1);
            }
            case AGGRAVATE -> {
                spiral(level, moteLead, center, 0.6, 1.3, 2.0, 16, 0.0);
                ring(level, starAccent, center, 0.9, 12, 0.0, 0.0);
            }
            case SPREAD -> {
                spiral(level, moteLead, center, 0.6, 1.3, 2.0, 16, 0.0);
                burst(level, starLead, center, 8, 0.4, 0.0);
            }
            // Lumina reactions.
            case SOLARAS_BLESSING -> {
                column(level, starLead, center, 2.0, 12);
                ring(level, moteLead, center, 0.9, 16, -0.5, 0.0);
                burst(level, starLead, center, 10, 0.5, 0.02);
            }
            case INCANDESCENCE -> {
                ringOut(level, moteLead, center, 0.4, 18, 0.22);
                burst(level, starAccent, center, 14, 0.5, 0.0);
                sphere(level, starLead, center, 0.9, 10);
            }
            case REFRACTION -> {
                sphere(level, starAccent, center, 0.9, 14);
                ring(level, moteLead, center, 1.1, 14, 0.0, 0.0);
            }
            case HALO -> {
                ring(level, starAccent, center, 0.6, 14, 0.9, 0.0);
                // Both HALO rings sit 0.9 above the center; the second is wider and turned by 0.2
                // radians, so its motes land off the stars' angles.
                ring(level, moteLead, center, 0.8, 14, 0.9, 0.2);
                burst(level, moteLead, center, 14, 0.5, 0.05);
            }
            case STELLAR_CHARGED -> {
                burst(level, starAccent, center, 14, 0.6, 0.0);
                arcs(level, ModParticles.mote(Element.ELECTRO), center, 4, 1.8);
                ring(level, starLead, center, 1.0, 14, 0.0, 0.0);
            }
            case PHOTOSYNTHESIS -> {
                spiral(level, moteLead, center, 0.6, 1.5, 2.0, 16, 0.0);
                burst(level, starAccent, center, 8, 0.4, 0.0);
            }
            case CRYSTALLIZATION -> {
                burst(level, moteLead, center, 14, 0.5, 0.25);
                burst(level, starLead, center, 8, 0.5, 0.0);
                ring(level, starAccent, center, 1.0, 14, 0.0, 0.0);
            }
            case DISPERSION -> {
                spiral(level, moteLead, center, 1.1, 1.4, 2.0, 18, 0.0);
                ring(level, starAccent, center, 1.6, 16, 0.0, 0.0);
            }
            case ECLIPSE -> {
                ring(level, moteLead, center, 0.9, 16, 0.0, 0.0);
                ring(level, starLead, center, 1.5, 20, 0.0, 0.0);
                burst(level, starAccent, center, 12, 0.5, 0.0);
            }
            // Blood.
            case CAUTERIZE -> {
                column(level, moteLead, center, 1.5, 12);
                burst(level, moteAccent, center, 10, 0.4, 0.0);
            }
            case DILUTION -> {
                burst(level, moteLead, center, 16, 0.5, 0.02);
                ringOut(level, moteAccent, center, 0.5, 14, 0.1);
            }
            case COAGULATE -> {
                sphere(level, moteLead, center, 0.8, 16);
                ring(level, starAccent, center, 0.9, 14, 0.0, 0.0);
                burst(level, moteAccent, center, 8, 0.4, 0.05);
            }
            case RUPTURE -> {
                arcs(level, ModParticles.mote(Element.ELECTRO), center, 3, 1.5);
                burst(level, moteAccent, center, 10, 0.5, 0.2);
                ring(level, starAccent, center, 1.0, 12, 0.0, 0.0);
            }
            case DECAY -> {
                burst(level, moteLead, center, 20, 0.6, 0.02);
                sphere(level, moteAccent, center, 0.7, 10);
            }
            case PETRIFY -> {
                burst(level, moteLead, center, 22, 0.5, 0.2);
                burst(level, starLead, center, 8, 0.5, 0.0);
                ring(level, moteAccent, center, 0.9, 12, 0.0, 0.0);
            }
        }
        sound(level, center, reaction);
    }

    /**
     * Volume 0.7 and pitch 1.0 are starting values that each arm overrides only where it sets
     * them: OVERLOADED ends at 0.45 and 1.4, while SHATTER keeps 0.7 with pitch 1.2. main starts
     * unassigned, so the default arm is what lets the compiler treat it as assigned before use.
     */
    public static void sound(ServerLevel level, Vec3 center, ReactionType reaction) {
        SoundEvent main;
        float volume = 0.7f;
        float pitch = 1.0f;
        switch (reaction) {
            case VAPORIZE -> {
                main = SoundEvents.f_11937_;
                pitch = 1.2f;
            }
            case MELT, BURNING, INCANDESCENCE, CAUTERIZE -> {
                main = SoundEvents.f_11874_;
                pitch = 1.1f;
            }
            case OVERLOADED -> {
                main = SoundEvents.f_11913_;
                volume = 0.45f;
                pitch = 1.4f;
            }
            case ELECTRO_CHARGED, HYPERBLOOM, QUICKEN, AGGRAVATE, STELLAR_CHARGED, RUPTURE -> {
                main = SoundEvents.f_12089_;
                volume = 0.22f;
                pitch = 1.8f;
            }
            case SUPERCONDUCT, FROZEN, HALO, COAGULATE -> {
                main = SoundEvents.f_144200_;
                pitch = 1.3f;
            }
            case SHATTER -> {
                main = SoundEvents.f_11983_;
                pitch = 1.2f;
            }
            case SWIRL, ATOMIZE, DISPERSION -> {
                main = SoundEvents.f_12317_;
                pitch = 0.8f;
            }
            case CRYSTALLIZE, CRYSTALLIZATION, PETRIFY -> {
                main = SoundEvents.f_276532_;
                pitch = 1.1f;
            }
            case BLOOM, BURGEON, SPREAD, PHOTOSYNTHESIS, DECAY -> {
                main = SoundEvents.f_144074_;
                pitch = 1.0f;
            }
            case SOLARAS_BLESSING, REFRACTION, ECLIPSE -> {
                main = SoundEvents.f_11739_;
                volume = 0.5f;
                pitch = 1.4f;
            }
            case DILUTION -> {
                main = SoundEvents.f_11773_;
                pitch = 1.0f;
            }
            default -> main = SoundEvents.f_144243_;
        }
        // Both sounds play at the center under SoundSource.PLAYERS; the main sound takes the
        // volume and pitch chosen above, while the chime below is fixed at 0.45 volume.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, main, SoundSource.PLAYERS, volume, pitch);
        // Chime on top, pitched by reaction group.
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.45f, chimePitch(reaction));
    }

    /**
     * Groups reactions for the chime apart from the main-sound groups: BURGEON shares BLOOM's main
     * sound but takes the low 0.72 chime, and HALO gets 1.45 like FROZEN. Unlisted reactions such
     * as VAPORIZE or SHATTER fall to 1.0.
     */
    private static float chimePitch(ReactionType reaction) {
        return switch (reaction) {
            case OVERLOADED, BURGEON, INCANDESCENCE, CAUTERIZE -> 0.72f;
            case SUPERCONDUCT, FROZEN, HALO, COAGULATE -> 1.45f;
            case BLOOM, HYPERBLOOM, QUICKEN, AGGRAVATE, SPREAD, PHOTOSYNTHESIS, CRYSTALLIZATION -> 1.18f;
            case SOLARAS_BLESSING, REFRACTION, STELLAR_CHARGED, DISPERSION -> 1.62f;
            default -> 1.0f;
        };
    }

    /**
     * A single emit: count particles, with spread reused on x, y and z and speed passed straight
     * through. Every burst call here passes a count above zero, unlike ringOut's count of 0.
     */
    private static void burst(ServerLevel level, ParticleOptions particle, Vec3 center, int count, double spread, double speed) {
        level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, count, spread, spread, spread, speed);
    }

    /**
     * The emit point is center.y - 0.4 + height / 2 with a y offset of height / 2, so a taller
     * column also sits higher. For height 1.4 it is placed 0.3 above center with offset 0.7, while
     * x and z keep a narrow 0.2.
     */
    private static void column(ServerLevel level, ParticleOptions particle, Vec3 center, double height, int count) {
        level.m_8767_(particle, center.f_82479_, center.f_82480_ - 0.4 + height / 2.0, center.f_82481_, count, 0.2, height / 2.0, 0.2, 0.01);
    }

    /**
     * Each of the points particles gets count 1 with no spread or speed, evenly spaced on a
     * horizontal circle; 16 points are 22.5 degrees apart. phase turns the whole ring and yOffset
     * lifts it.
     */
    private static void ring(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points, double yOffset, double phase) {
        for (int i = 0; i < points; i++) {
            double angle = phase + Math.PI * 2.0 * i / points;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + yOffset, center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Each particle starts on the startRadius circle with its own radial direction (cos, 0.05,
     * sin) as offset and count 0, so it flies outward, tilted slightly upward, at the given speed.
     */
    private static void ringOut(ServerLevel level, ParticleOptions particle, Vec3 center, double startRadius, int points, double speed) {
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0 * i / points;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            // Count 0 makes the offsets act as a velocity direction scaled by speed.
            level.m_8767_(particle, center.f_82479_ + dx * startRadius, center.f_82480_, center.f_82481_ + dz * startRadius, 0, dx, 0.05, dz, speed);
        }
    }

    /**
     * t runs from 0 to 1 inclusive, so the first point sits 0.5 below center and the last sits
     * height higher. Math.max(1, points - 1) lets a single point use t = 0 instead of dividing by
     * zero. With turns 2 and 18 points, each step advances 4π/17 radians.
     */
    private static void spiral(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, double height, double turns, int points, double phase) {
        for (int i = 0; i < points; i++) {
            double t = (double) i / Math.max(1, points - 1);
            double angle = phase + turns * Math.PI * 2.0 * t;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ - 0.5 + height * t, center.f_82481_ + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Spreads points nearly evenly over a sphere: y steps from near 1 to near -1, ring is the
     * horizontal radius at that height, and each point turns by the golden angle π(3 - √5). For 10
     * points, y runs 0.9, 0.7 and so on down to -0.9. Math.max(0.0, ...) keeps rounding from
     * handing sqrt a tiny negative.
     */
    private static void sphere(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points) {
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < points; i++) {
            double y = 1.0 - 2.0 * (i + 0.5) / points;
            double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double angle = golden * i;
            level.m_8767_(particle, center.f_82479_ + Math.cos(angle) * ring * radius, center.f_82480_ + y * radius, center.f_82481_ + Math.sin(angle) * ring * radius, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Emits points + 1 particles from from to to inclusive, evenly spaced by t = i / points;
     * points must be at least 1 for t to be a number.
     */
    private static void line(ServerLevel level, ParticleOptions particle, Vec3 from, Vec3 to, int points) {
        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            level.m_8767_(particle, from.f_82479_ + (to.f_82479_ - from.f_82479_) * t, from.f_82480_ + (to.f_82480_ - from.f_82480_) * t, from.f_82481_ + (to.f_82481_ - from.f_82481_) * t, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Each arc draws a random angle and a rise of (r - 0.4) * 0.9 from level.f_46441_, turns them
     * into a direction through m_82541_, then takes five steps of length / 5 along it. Each step
     * is nudged by a per-axis jitter of (r - 0.5) * 0.4. Every step is drawn with line(..., 2), so
     * an arc emits 15 particles, with shared step endpoints drawn twice.
     */
    private static void arcs(ServerLevel level, ParticleOptions bolt, Vec3 center, int count, double length) {
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double rise = (level.f_46441_.m_188500_() - 0.4) * 0.9;
            Vec3 direction = new Vec3(Math.cos(angle), rise, Math.sin(angle)).m_82541_();
            Vec3 point = center;
            for (int step = 0; step < 5; step++) {
                Vec3 jitter = new Vec3((level.f_46441_.m_188500_() - 0.5) * 0.4, (level.f_46441_.m_188500_() - 0.5) * 0.4, (level.f_46441_.m_188500_() - 0.5) * 0.4);
                Vec3 next = point.m_82549_(direction.m_82490_(length / 5.0)).m_82549_(jitter);
                line(level, bolt, point, next, 2);
                // Each segment starts where the last one ended, so the jitter builds into a bent
                // path instead of scattering around a straight one.
                point = next;
            }
        }
    }

    private ReactionVfx() {
    }
}
