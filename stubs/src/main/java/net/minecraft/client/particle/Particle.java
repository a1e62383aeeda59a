// Stand-in for Minecraft's Particle: a client-side particle with position, motion, age and lifetime; nothing draws it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    /** xo, yo, zo: the position before the last tick */
    protected double f_107209_, f_107210_, f_107211_;
    /** x, y, z */
    protected double f_107212_, f_107213_, f_107214_;
    /** xd, yd, zd: velocity */
    protected double f_107215_, f_107216_, f_107217_;
    /** hasPhysics: stops on the ground */
    protected boolean f_107219_ = true;
    protected final RandomSource f_107223_;
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected float f_107226_;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107223_ = RandomSource.create(level.f_46441_.m_188503_(Integer.MAX_VALUE));
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Velocity and lifetime stay as given; the game's constructor adds random spread to the
        // velocity and picks a random lifetime.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    /** tick: ages, and is removed at its lifetime; otherwise falls with its gravity, moves and slows down. */
    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void m_107274_() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** move: with physics the particle stops on the flat ground at y = 0. */
    public void m_6257_(double dx, double dy, double dz) {
        f_107212_ += dx;
        f_107214_ += dz;
        if (f_107219_ && f_107213_ + dy < 0.0) {
            f_107213_ = 0.0;
            f_107216_ = 0.0;
        } else {
            f_107213_ += dy;
        }
    }

    /** getLightColor: full block and sky light. */
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    public abstract ParticleRenderType m_7556_();
}
