// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing square of a given size.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    /**
     * Always 0.1 in this stub; Minecraft starts each particle at a random size from 0.1 to 0.2.
     */
    protected float f_107663_ = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** getQuadSize */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }
}
