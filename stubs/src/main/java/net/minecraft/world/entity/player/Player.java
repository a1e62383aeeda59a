// Stand-in for Minecraft's Player: a living entity with an inventory, an open menu and statistics; Forge's
// PlayerTickEvent wraps its tick.
package net.minecraft.world.entity.player;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.util.Map;
import java.util.TreeMap;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Map<ResourceLocation, Integer> stats = new TreeMap<>();
    public AbstractContainerMenu f_36096_ = new AbstractContainerMenu();

    /**
     * Takes only a name, while Minecraft's player constructor also needs a position, a rotation
     * and a profile.
     */
    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        setName(name);
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.m_8020_(inventory.slotOf(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Only stores the stack, while Minecraft's player also runs its equip handling here.
        inventory.setItem(inventory.slotOf(slot), stack);
    }

    public void m_36220_(ResourceLocation stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public Map<ResourceLocation, Integer> stats() {
        return stats;
    }

    public boolean m_7500_() {
        return false;
    }
}
