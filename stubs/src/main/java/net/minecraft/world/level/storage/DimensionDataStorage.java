// Stand-in for Minecraft's DimensionDataStorage: saved data by name, loaded from the saved tags when present
// and written back by save(); the "disk" here is a map in memory.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk = new HashMap<>();

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> disk.containsKey(key) ? loader.apply(disk.get(key).m_6426_()) : factory.get());
    }

    /** Writes every dirty entry, as the world save does. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                disk.put(name, data.m_7176_(new CompoundTag()));
                data.setDirty(false);
            }
        });
    }

    /** Forgets the loaded entries, as a restarted server would; the next lookup loads from what was saved. */
    public void unload() {
        cache.clear();
    }
}
