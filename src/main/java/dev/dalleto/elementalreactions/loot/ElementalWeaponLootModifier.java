/*
 * Global loot modifier that, when enabled in config, infuses weapons in vanilla chest loot with an
 * element drawn evenly from the configured list. Tables must be in the "minecraft" namespace with
 * a path under "chests/". Stacks that aren't weapons or already carry an infusion are skipped.
 * Each remaining stack passes a chance roll and then gets a random element written at full
 * application chance, the configured aura duration and power 1.0.
 */
package dev.dalleto.elementalreactions.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.weapon.ElementalWeaponData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/** Occasionally infuses weapons in vanilla chest loot with a random configured element. */
public final class ElementalWeaponLootModifier extends LootModifier {
    public static final Codec<ElementalWeaponLootModifier> CODEC = RecordCodecBuilder.create(instance ->
            codecStart(instance).apply(instance, ElementalWeaponLootModifier::new));

    public ElementalWeaponLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (!ServerConfig.ELEMENTAL_CHEST_WEAPONS.get()) {
            return generatedLoot;
        }
        ResourceLocation table = context.getQueriedLootTableId();
        // Both checks are needed: a modded table under chests/ or a vanilla non-chest table is
        // left alone.
        if (table == null || !"minecraft".equals(table.m_135827_()) || !table.m_135815_().startsWith("chests/")) {
            return generatedLoot;
        }
        List<Element> choices = configuredElements();
        // The element list is rebuilt from config on every call, so an all-invalid or empty list
        // disables infusion without touching loot.
        if (choices.isEmpty()) return generatedLoot;

        for (ItemStack stack : generatedLoot) {
            // Skipping stacks that already read as infused keeps existing infusions from being
            // replaced.
            if (!eligible(stack) || ElementalWeaponData.read(stack).isPresent()) {
                continue;
            }
            // Roll the chance before picking an element.
            if (context.m_230907_().m_188501_()
                    > ServerConfig.ELEMENTAL_CHEST_WEAPON_CHANCE.get()) {
                continue;
            }
            // The chance test uses strict greater-than, so a draw equal to the configured chance
            // still infuses. With chance 0.1, draws above 0.1 skip the stack. Failed stacks make
            // no element draw.
            Element element = choices.get(context.m_230907_().m_188503_(choices.size()));
            // These fixed values differ from the set command, which uses the element's defaults.
            ElementalWeaponData.write(
                    stack,
                    element,
                    1.0F,
                    ServerConfig.AURA_DURATION.get(),
                    1.0F);
        }
        return generatedLoot;
    }

    private static boolean eligible(ItemStack stack) {
        return stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TridentItem
                || stack.m_41720_() instanceof ProjectileWeaponItem
                || stack.m_41720_() instanceof BowItem
                || stack.m_41720_() instanceof CrossbowItem;
    }

    /**
     * Drops PHYSICAL and duplicates, so an element listed twice still has the same pick odds as
     * the others. Entries that fail to parse are ignored rather than breaking loot generation.
     */
    private static List<Element> configuredElements() {
        List<Element> result = new ArrayList<>();
        for (String raw : ServerConfig.ELEMENTAL_CHEST_ELEMENTS.get()) {
            try {
                Element element = Element.parse(raw);
                if (element != Element.PHYSICAL && !result.contains(element)) result.add(element);
            } catch (IllegalArgumentException ignored) {
                // Invalid config entries are skipped.
            }
        }
        return result;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return ModLootModifiers.ELEMENTAL_WEAPONS.get();
    }
}
