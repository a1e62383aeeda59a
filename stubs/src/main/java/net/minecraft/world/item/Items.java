// Stand-in for Minecraft's Items: the vanilla items the console can hand out.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item f_42383_ = register("iron_sword", new SwordItem(6));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(7));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(9));
    public static final Item TRIDENT = register("trident", new TridentItem(9));
    public static final Item BOW = register("bow", new BowItem());
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem());
    public static final Item STICK = register("stick", new Item());
    public static final Item ARROW = register("arrow", new Item());

    static {
        // Unlike in Minecraft's Items, these twelve armour pieces get no constants here, so they
        // can only be reached through the item registry by id, such as iron_chestplate.
        String[] materials = {"leather", "iron", "diamond"};
        int[][] defense = {{1, 3, 2, 1}, {2, 6, 5, 2}, {3, 8, 6, 3}};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        for (int m = 0; m < materials.length; m++) {
            for (int p = 0; p < pieces.length; p++) {
                register(materials[m] + "_" + pieces[p], new ArmorItem(slots[p], defense[m][p]));
            }
        }
    }

    private static Item register(String id, Item item) {
        return ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(id, item);
    }

    private Items() {}
}
