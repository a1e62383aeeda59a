// Stand-in for Minecraft's Registries: keys of the vanilla registries the mod registers into.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registries {
    public static final ResourceKey<Registry<ResourceLocation>> f_256887_ =
            ResourceKey.createRegistryKey(new ResourceLocation("custom_stat"));

    private Registries() {}
}
