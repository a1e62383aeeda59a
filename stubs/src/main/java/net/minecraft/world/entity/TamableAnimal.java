// Stand-in for Minecraft's TamableAnimal: a mob that can belong to a player.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class TamableAnimal extends Mob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    public boolean m_21830_(LivingEntity entity) {
        return owner != null && owner.equals(entity.m_20148_());
    }
}
