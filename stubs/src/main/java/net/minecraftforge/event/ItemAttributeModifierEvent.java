// Stand-in for Forge's ItemAttributeModifierEvent: lets listeners add attribute modifiers an item gives in a slot.
package net.minecraftforge.event;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final EquipmentSlot slot;
    private final Map<Attribute, AttributeModifier> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slot, Map<Attribute, AttributeModifier> modifiers) {
        this.stack = stack;
        this.slot = slot;
        this.modifiers = new LinkedHashMap<>(modifiers);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public EquipmentSlot getSlotType() {
        return slot;
    }

    public Map<Attribute, AttributeModifier> getModifiers() {
        return modifiers;
    }

    /**
     * A plain map, so a second modifier replaces the first for that attribute; Forge keeps a
     * Multimap and adds alongside.
     */
    public boolean addModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.put(attribute, modifier) != modifier;
    }
}
