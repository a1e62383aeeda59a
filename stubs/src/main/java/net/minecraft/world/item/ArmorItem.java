// Stand-in for Minecraft's ArmorItem: armour worn in one slot, giving armour points.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense) {
        this.slot = slot;
        this.defense = defense;
    }

    public EquipmentSlot m_40402_() {
        return slot;
    }

    public int getDefense() {
        return defense;
    }
}
