/*
 * Renders one sprite particle whose lifetime, size, motion and fade depend on a kind and an
 * element. The nested Provider, built per particle type with a fixed kind and element, creates
 * each instance. The constructor rolls random lifetime, size and spin by kind. Each tick then
 * either anchors a SHARD to a bobbing height or runs spin, element drift, gravity and friction.
 * The size method scales baseSize by the life fraction.
 */
package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.particle.ModParticles;
import dev.dalleto.elementalreactions.reaction.Element;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/** A single element sprite. The {@link ModParticles.Kind} picks its behavior. */
public class ElementParticle extends TextureSheetParticle {

    private final ModParticles.Kind kind;
    private final Element element;
    private final float baseSize;
    private final float spin;     // radians added per tick (STAR/MOTE)
    private final double baseY;   // SHARD hover anchor
    private final float phase;    // per-particle wobble phase

    protected ElementParticle(ClientLevel level, double x, double y, double z,
                              double xd, double yd, double zd, SpriteSet sprites,
                              ModParticles.Kind kind, Element element) {
        super(level, x, y, z);
        this.kind = kind;
        this.element = element;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_107219_ = false;   // no block collisions
        this.baseY = y;
        // Random phase in [0, 2π), so particles spawned together sway and flutter out of step.
        this.phase = f_107223_.m_188501_() * 6.2831855F;

        this.m_108335_(sprites);
        this.f_107230_ = 1.0f;

        switch (kind) {
            case STAR -> { // fast, spinning, fading stardust
                // Lifetime 9 to 16 ticks, base size 0.13 to 0.22, spin up to ±0.25 radians per
                // tick; velocity is multiplied by 0.86 each tick and gravity is zero.
                this.f_107225_ = 9 + f_107223_.m_188503_(8);
                this.baseSize = 0.13f + f_107223_.m_188501_() * 0.09f;
                this.spin = (f_107223_.m_188501_() - 0.5f) * 0.5f;
                this.f_172258_ = 0.86f;
                this.f_107226_ = 0f;
            }
            case SHARD -> { // short-lived, anchored, bobbing shard
                this.f_107225_ = 6;
                this.baseSize = 0.27f;
                this.spin = 0f;
                this.f_172258_ = 1.0f;
                this.f_107226_ = 0f;
            }
            default -> {   // MOTE: slow elemental mote
                // Lifetime 14 to 23 ticks, base size 0.075 to 0.125, spin up to ±0.15; gravity
                // comes from the element.
                this.f_107225_ = 14 + f_107223_.m_188503_(10);
                this.baseSize = 0.075f + f_107223_.m_188501_() * 0.05f;
                this.spin = (f_107223_.m_188501_() - 0.5f) * 0.3f;
                this.f_172258_ = 0.93f;
                this.f_107226_ = moteGravity(element);
            }
        }
        this.f_107663_ = baseSize;
    }

    /** How strongly an element's motes feel gravity (negative = rise). */
    private static float moteGravity(Element e) {
        // Multiplied by 0.04 and subtracted from vertical velocity each tick, so PYRO's -0.020
        // adds 0.0008 upward per tick while GEO's 0.090 removes 0.0036.
        return switch (e) {
            case PYRO, LUMINA -> -0.020f;   // flames/light rise
            case HYDRO, BLOOD -> 0.070f;    // droplets fall visibly
            case GEO -> 0.090f;             // dirt/stone falls fast
            case CRYO, DENDRO -> 0.012f;    // light snow/leaves
            default -> 0f;
        };
    }

    @Override
    public void m_5989_() {
        // Current position and roll are copied into the previous-tick fields before anything
        // changes, so rendering can interpolate between the two ticks.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.f_107204_ = this.f_107231_;

        // Age is compared, then incremented: with a lifetime of 6, the body runs at ages 0 to 5
        // and the particle is removed on the following tick.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // SHARD never applies velocity and returns before the fade. So x and z stay at spawn, y
        // swings 0.07 blocks around baseY with game time, and alpha stays 1.
        if (kind == ModParticles.Kind.SHARD) {
            // anchor in place, hover up/down + slow roll sway, driven by game time.
            double t = this.f_107208_.m_46467_();
            this.f_107213_ = baseY + Math.sin(t * 0.16) * 0.07;
            this.f_107231_ = (float) Math.sin(t * 0.11) * 0.12f;
            return;
        }

        // motes: spin + physics + element-flavored drift
        this.f_107231_ += spin;

        // STAR particles also reach this switch, so the element drift applies to them as well as
        // to motes.
        switch (element) {
            case CRYO, DENDRO, ENDER -> { // gentle orbital sway
                // Adds a ±0.004 sinusoid to horizontal velocity that repeats about every 12.6
                // ticks (2π / 0.5).
                this.f_107215_ += Math.sin(this.f_107224_ * 0.5 + phase) * 0.004;
                this.f_107217_ += Math.cos(this.f_107224_ * 0.5 + phase) * 0.004;
            }
            case ELECTRO -> { // jittery arc-hopping
                this.f_107215_ += (f_107223_.m_188500_() - 0.5) * 0.08;
                this.f_107216_ += (f_107223_.m_188500_() - 0.5) * 0.08;
                this.f_107217_ += (f_107223_.m_188500_() - 0.5) * 0.08;
            }
            case ANEMO -> { // swirl
                // Rotates horizontal velocity by 0.45 radians, about 26 degrees, per tick while
                // keeping its speed. Friction then shrinks it, so the path curls tighter.
                double c = Math.cos(0.45), s = Math.sin(0.45);
                double nx = this.f_107215_ * c - this.f_107217_ * s;
                double nz = this.f_107215_ * s + this.f_107217_ * c;
                this.f_107215_ = nx;
                this.f_107217_ = nz;
            }
            default -> {
            }
        }

        // gravity, then move, then friction
        this.f_107216_ -= 0.04 * this.f_107226_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;

        // fade out over the last 40 % of life
        this.f_107230_ = Mth.m_14036_((this.f_107225_ - this.f_107224_) / (this.f_107225_ * 0.4f), 0f, 1f);
    }

    @Override
    public float m_5902_(float partialTicks) {
        float t = (this.f_107224_ + partialTicks) / this.f_107225_;
        return switch (kind) {
            // Grows from 0.3 to exactly 1.0 at t = 0.25 (0.3 + 2.8 × 0.25), then falls to 0.175 at
            // t = 1, with a ±12% sine flutter on top.
            case STAR ->  // quick scale-in, then shrink + flutter
                    baseSize * (t < 0.25f ? 0.3f + 2.8f * t : 1f - (t - 0.25f) * 1.1f)
                            * (1f + 0.12f * Mth.m_14031_((this.f_107224_ + partialTicks) * 1.7f + phase));
            case SHARD -> // slight pulse
                    baseSize * (1f + 0.05f * Mth.m_14031_((this.f_107224_ + partialTicks) * 0.9f));
            // Motes reach 1.0 at t = 0.15 (0.4 + 4.0 × 0.15) and end near 0.62 of baseSize.
            default -> // pop in fast, then slowly shrink
                    baseSize * (t < 0.15f ? 0.4f + 4.0f * t : 1f - (t - 0.15f) * 0.45f);
        };
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Sets both the block and the sky light channels to their maximum, so the sprite ignores
        // surrounding darkness.
        return 0xF000F0; // glow: full bright
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    // --- provider -----

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final ModParticles.Kind kind;
        private final Element element;

        public Provider(SpriteSet sprites, ModParticles.Kind kind, Element element) {
            this.sprites = sprites;
            this.kind = kind;
            this.element = element;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xd, double yd, double zd) {
            return new ElementParticle(level, x, y, z, xd, yd, zd, sprites, kind, element);
        }
    }
}
