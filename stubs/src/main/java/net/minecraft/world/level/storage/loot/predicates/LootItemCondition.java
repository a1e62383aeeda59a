// Stand-in for Minecraft's LootItemCondition: a test on the loot context. The stand-in knows no condition
// types, so a data file may only give an empty "conditions" list.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.storage.loot.LootContext;

import java.util.List;
import java.util.function.Predicate;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<LootItemCondition[]> ARRAY_CODEC = input -> {
        if (!(input instanceof List<?> list)) throw new IllegalArgumentException("Not a list of loot conditions: " + input);
        if (!list.isEmpty()) throw new IllegalArgumentException("Unknown loot condition: " + list.get(0));
        return new LootItemCondition[0];
    };
}
