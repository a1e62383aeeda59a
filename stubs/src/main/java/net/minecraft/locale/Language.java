// Stand-in for Minecraft's Language: the en_us translations of every loaded mod, read from
// assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.ModList;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    /**
     * Built lazily from each mod's en_us file here; Minecraft loads the selected language over
     * en_us and replaces the instance when it changes.
     */
    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (String modId : ModList.get().modIds()) {
                if (ResourceManager.readJson("assets/" + modId + "/lang/en_us.json") instanceof Map<?, ?> map) {
                    map.forEach((key, value) -> instance.entries.put((String) key, (String) value));
                }
            }
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
