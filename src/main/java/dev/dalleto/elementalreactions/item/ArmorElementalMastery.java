/*
 * Gives armour pieces a one-time random elemental mastery bonus stored in a compound tag under
 * TAG_KEY and turns that bonus into an attribute modifier. rollOnce writes the tag once per piece,
 * holding a rolled flag and a bonus that may be 0. hasRoll, copyRoll and bonus read that tag.
 * applyAttributes is fed ItemAttributeModifierEvent instances and adds the bonus as an ADDITION
 * modifier with a fixed UUID for the piece's slot.
 */
package dev.dalleto.elementalreactions.item;

import dev.dalleto.elementalreactions.attribute.ModAttributes;
import dev.dalleto.elementalreactions.config.ServerConfig;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;

/** Per-piece elemental mastery bonus rolled onto armour. */
public final class ArmorElementalMastery {
    private static final String TAG_KEY = "ElementalReactionsArmorEM";
    private static final String ROLLED = "rolled";
    private static final String BONUS = "bonus";

    /** Stable per-slot UUIDs so piece modifiers never stack with themselves. */
    private static final UUID[] SLOT_UUIDS = new UUID[EquipmentSlot.values().length];

    static {
        // nameUUIDFromBytes derives the UUID from the slot-name string, so each slot gets the same
        // UUID on every launch, indexed by ordinal.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            SLOT_UUIDS[slot.ordinal()] = UUID.nameUUIDFromBytes(
                    ("elemental_reactions:armor_em:" + slot.m_20751_()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private ArmorElementalMastery() {}

    /** True for non-empty stacks whose item is an {@link ArmorItem}. */
    public static boolean eligible(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof ArmorItem;
    }

    /**
     * Rolls a piece exactly once. The marker is written even when the roll fails, so
     * a piece that had its chance can never become lucky later.
     */
    public static void rollOnce(ItemStack stack, RandomSource random, double chance) {
        if (!eligible(stack)) return;
        CompoundTag root = stack.m_41783_();
        // 10 is the compound tag type id
        if (root != null && root.m_128425_(TAG_KEY, 10)) return;
        int bonus = 0;
        if (random.m_188500_() < chance) {
            int min = ServerConfig.ARMOR_EM_MIN.get();
            // Raising max to at least min keeps the bound positive. max - min + 1 counts the
            // values from min to max inclusive, so min 5 and max 10 give 6 outcomes, while a
            // config of min 5 and max 3 collapses to the single bonus 5.
            int max = Math.max(min, ServerConfig.ARMOR_EM_MAX.get());
            bonus = min + random.m_188503_(max - min + 1);
        }
        CompoundTag data = new CompoundTag();
        data.m_128379_(ROLLED, true);
        data.m_128405_(BONUS, bonus);
        stack.m_41784_().m_128365_(TAG_KEY, data);
    }

    public static boolean hasRoll(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(TAG_KEY, 10);
    }

    /** Copies the source's roll onto an eligible destination that has none yet. */
    public static void copyRoll(ItemStack source, ItemStack destination) {
        // Nothing is copied unless the destination is eligible armour with no roll yet and the
        // source has one, so an existing roll is never overwritten.
        if (!eligible(destination) || hasRoll(destination) || !hasRoll(source)) {
            return;
        }
        destination
                .m_41784_()
                .m_128365_(TAG_KEY, source.m_41783_().m_128469_(TAG_KEY).m_6426_());
    }

    public static int bonus(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        if (!eligible(stack) || root == null || !root.m_128425_(TAG_KEY, 10)) {
            return 0;
        }
        // Non-armour stacks and stacks without the tag read 0, and a negative stored bonus is
        // clamped to 0.
        return Math.max(0, root.m_128469_(TAG_KEY).m_128451_(BONUS));
    }

    public static void applyAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof ArmorItem armor)) {
            return;
        }
        EquipmentSlot slot = event.getSlotType();
        // The bonus only applies when the event's slot equals the slot the armour item reports, so
        // a helmet's bonus isn't added for other slots.
        if (armor.m_40402_() != slot) {
            return;
        }
        int bonus = bonus(stack);
        // Skipping zero bonuses avoids empty modifiers, and the isPresent check avoids calling
        // get() when the attribute isn't registered.
        if (bonus <= 0 || !ModAttributes.ELEMENTAL_MASTERY.isPresent()) {
            return;
        }
        event.addModifier(
                ModAttributes.ELEMENTAL_MASTERY.get(),
                new AttributeModifier(
                        SLOT_UUIDS[slot.ordinal()],
                        "Elemental Reactions armor mastery",
                        bonus,
                        AttributeModifier.Operation.ADDITION));
    }
}
