// Stand-in for Forge's ModLoadingContext: the single context through which the mod registers its configs.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Tracks the spec under {@code fileName}; it is read when the tracker loads its configs. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        // Forge also records the active mod as this config's owner.
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, fileName));
    }
}
