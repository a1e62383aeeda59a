// Stand-in for Minecraft's TextureSheetParticle: a square particle showing one sprite of its sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    private ResourceLocation sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** pickSprite: a random sprite of the set. */
    protected void m_108335_(SpriteSet sprites) {
        sprite = sprites.get(f_107223_);
    }

    public ResourceLocation sprite() {
        return sprite;
    }
}
