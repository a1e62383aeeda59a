// Stand-in for Minecraft's Inventory: 36 item slots, 4 armour slots and the offhand, as one container.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[41];
    private int selected;
    private int changes;

    public Inventory() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    public int m_6643_() {
        return slots.length;
    }

    public ItemStack m_8020_(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    public void m_6596_() {
        changes++;
    }

    /** Container slot of an equipment slot: the selected hotbar slot, armour at 36-39, offhand at 40. */
    public int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> 40;
            default -> 36 + slot.ordinal() - EquipmentSlot.FEET.ordinal();
        };
    }

    /** Puts the stack into the first empty item slot; false when the inventory is full. */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft, this never merges into a partial matching stack first.
        for (int i = 0; i < 36; i++) {
            if (slots[i].m_41619_()) {
                slots[i] = stack;
                return true;
            }
        }
        return false;
    }
}
