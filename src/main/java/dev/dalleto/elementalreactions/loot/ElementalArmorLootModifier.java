/*
 * Global loot modifier that, when the config flag is on, passes every stack produced by a loot
 * table whose path starts with "chests/" to ArmorElementalMastery.rollOnce at the configured
 * chance. rollOnce ignores non-armour and already-rolled pieces, so the list is returned with only
 * fresh armour tagged. The codec carries only the loot conditions and resolves through
 * ModLootModifiers.
 */
package dev.dalleto.elementalreactions.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.item.ArmorElementalMastery;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/** Rolls elemental mastery onto armour generated in chest loot. */
public final class ElementalArmorLootModifier extends LootModifier {
    public static final Codec<ElementalArmorLootModifier> CODEC = RecordCodecBuilder.create(instance ->
            codecStart(instance).apply(instance, ElementalArmorLootModifier::new));

    public ElementalArmorLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!ServerConfig.ARMOR_EM_LOOT_ENABLED.get()) {
            return generatedLoot;
        }
        ResourceLocation table = context.getQueriedLootTableId();
        // Unlike the weapon modifier, the namespace isn't checked, so chest tables from any
        // namespace qualify. A null table id leaves loot untouched.
        if (table == null || !table.m_135815_().startsWith("chests/")) {
            return generatedLoot;
        }
        for (ItemStack stack : generatedLoot) {
            ArmorElementalMastery.rollOnce(
                    stack, context.m_230907_(), ServerConfig.ARMOR_EM_LOOT_CHANCE.get());
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.ELEMENTAL_ARMOR.get();
    }
}
