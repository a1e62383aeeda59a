// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Only six of Minecraft's particle types are defined here, and dust carries no codec or
 * deserializer for its options.
 */
public final class ParticleTypes {
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(true));
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(true));
    public static final SimpleParticleType f_123748_ = register("happy_villager", new SimpleParticleType(false));
    public static final SimpleParticleType f_123749_ = register("composter", new SimpleParticleType(false));
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false));
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false));

    private static <T extends ParticleType<?>> T register(String id, T type) {
        return ((ForgeRegistry<ParticleType<?>>) ForgeRegistries.PARTICLE_TYPES).register(id, type);
    }

    private ParticleTypes() {}
}
