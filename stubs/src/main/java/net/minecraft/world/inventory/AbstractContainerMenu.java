// Stand-in for Minecraft's AbstractContainerMenu: the open menu, holding the stack on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private ItemStack carried = ItemStack.f_41583_;
    private int broadcasts;

    public ItemStack m_142621_() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void m_38946_() {
        // This only counts calls; Minecraft's sends changed slots to listeners.
        broadcasts++;
    }

    public int broadcasts() {
        return broadcasts;
    }
}
