// Stand-in for Minecraft's Arrow: a projectile that hurts what it hits with the arrow damage type.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<Arrow> type, Level level) {
        super(type, level);
    }

    /** The arrow hits the target and is used up. */
    public void hit(LivingEntity target, float damage) {
        target.m_6469_(m_269291_().arrow(this, m_19749_()), damage);
        discard();
    }
}
