// Stand-in for Minecraft's SpriteSet: the sprites of a particle type, here their texture ids.
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** A random sprite of the set, null when it has none. */
    ResourceLocation get(RandomSource random);
}
