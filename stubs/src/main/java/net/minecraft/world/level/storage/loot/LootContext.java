// Stand-in for Minecraft's LootContext: the table being rolled and the random it rolls with.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final ResourceLocation table;
    private final RandomSource random;

    public LootContext(ResourceLocation table, RandomSource random) {
        this.table = table;
        this.random = random;
    }

    public ResourceLocation getQueriedLootTableId() {
        return table;
    }

    public RandomSource m_230907_() {
        return random;
    }
}
