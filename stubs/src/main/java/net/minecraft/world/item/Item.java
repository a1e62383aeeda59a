// Stand-in for Minecraft's Item: an item kind; its display name is made from its id.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** Damage a melee hit with this item deals, as the game's attack damage attribute would give it. */
    private final float attackDamage;

    public Item(float attackDamage) {
        this.attackDamage = attackDamage;
    }

    public Item() {
        this(1.0F);
    }

    public float attackDamage() {
        return attackDamage;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public String displayName() {
        StringBuilder name = new StringBuilder();
        for (String word : ForgeRegistries.ITEMS.getKey(this).m_135815_().split("_")) {
            if (!name.isEmpty()) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
