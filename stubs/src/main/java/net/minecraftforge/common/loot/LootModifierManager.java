// Stand-in for Forge's LootModifierManager: loads the global loot modifiers that
// data/forge/loot_modifiers/global_loot_modifiers.json lists, each decoded by the codec its "type" names.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LootModifierManager {
    public static List<IGlobalLootModifier> load() {
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        if (!(ResourceManager.readJson("data/forge/loot_modifiers/global_loot_modifiers.json") instanceof Map<?, ?> index)) return modifiers;
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> codecs =
                ForgeRegistry.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (Object entry : (List<?>) index.get("entries")) {
            ResourceLocation id = new ResourceLocation((String) entry);
            String path = "data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json";
            // A missing file or unknown type throws here; Forge's manager, a reload listener, logs
            // a warning and skips that modifier.
            if (!(ResourceManager.readJson(path) instanceof Map<?, ?> data)) throw new IllegalStateException("Missing loot modifier " + path);
            Codec<? extends IGlobalLootModifier> codec = codecs.getValue(new ResourceLocation((String) data.get("type")));
            if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + data.get("type") + " in " + path);
            modifiers.add(codec.parse(data));
        }
        return modifiers;
    }

    private LootModifierManager() {}
}
