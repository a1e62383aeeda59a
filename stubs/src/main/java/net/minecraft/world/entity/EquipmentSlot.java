// Stand-in for Minecraft's EquipmentSlot: hands and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND("mainhand"), OFFHAND("offhand"), FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head");

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    public String m_20751_() {
        return name;
    }
}
