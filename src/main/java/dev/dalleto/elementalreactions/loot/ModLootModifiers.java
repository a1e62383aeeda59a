/*
 * Registers both global loot modifier codecs under the "elemental_reactions" namespace with a
 * DeferredRegister. The ids "elemental_weapons" and "elemental_armor" are what loot modifier data
 * refers to. Each modifier's codec() returns these RegistryObjects, so register must have been
 * called on the mod event bus for them to resolve.
 */
package dev.dalleto.elementalreactions.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the mod's global loot modifier codecs. */
public final class ModLootModifiers {
    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(
                    ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                    "elemental_reactions");

    public static final RegistryObject<Codec<ElementalWeaponLootModifier>> ELEMENTAL_WEAPONS =
            SERIALIZERS.register("elemental_weapons", () -> ElementalWeaponLootModifier.CODEC);

    public static final RegistryObject<Codec<ElementalArmorLootModifier>> ELEMENTAL_ARMOR =
            SERIALIZERS.register("elemental_armor", () -> ElementalArmorLootModifier.CODEC);

    /**
     * Must be called once with the mod event bus during setup; otherwise neither codec is
     * registered and the modifiers' codec() lookups fail.
     */
    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
    }

    private ModLootModifiers() {}
}
