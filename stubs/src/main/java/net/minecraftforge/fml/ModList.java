// Stand-in for Forge's ModList: the ids of the loaded mods (the game loads this mod beside CustomNPCs and
// Iron's Spellbooks stand-ins).
package net.minecraftforge.fml;

import java.util.List;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * These ids are fixed; Forge lists the mods actually loaded.
     */
    private final List<String> mods = List.of("minecraft", "forge", "elemental_reactions", "customnpcs", "irons_spellbooks");

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    public List<String> modIds() {
        return mods;
    }
}
