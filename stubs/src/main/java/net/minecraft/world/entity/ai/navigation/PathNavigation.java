// Stand-in for Minecraft's PathNavigation: walks a mob straight toward a goal on the flat floor.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity goal;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public void moveTo(Entity goal) {
        this.goal = goal;
    }

    public void m_26573_() {
        goal = null;
    }

    /** Sets the mob's horizontal motion toward the goal at its movement speed; stops within reach. */
    public void tick() {
        if (goal == null) return;
        Vec3 to = goal.m_20182_().m_82546_(mob.m_20182_());
        Vec3 flat = new Vec3(to.f_82479_, 0, to.f_82481_);
        if (flat.m_82553_() < 1.5 || goal.isRemoved()) {
            goal = null;
            return;
        }
        AttributeInstance speed = mob.m_21051_(Attributes.MOVEMENT_SPEED);
        Vec3 step = flat.m_82541_().m_82490_(speed == null ? 0 : speed.m_22135_());
        mob.m_20334_(step.f_82479_, mob.m_20184_().f_82480_, step.f_82481_);
        mob.m_146922_((float) Math.toDegrees(Math.atan2(-flat.f_82479_, flat.f_82481_)));
    }
}
