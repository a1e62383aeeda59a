// Stand-in for Minecraft's Mob: a living entity with a target it walks toward.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /**
     * No LivingChangeTargetEvent is posted here, unlike Forge, so handlers cannot change or cancel
     * the new target.
     */
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    @Override
    protected void aiStep() {
        if (target != null && !target.m_6084_()) target = null;
        if (target != null) {
            navigation.moveTo(target);
            double dx = target.m_20185_() - m_20185_(), dz = target.m_20189_() - m_20189_();
            f_20885_ = (float) Math.toDegrees(Math.atan2(-dx, dz));
        }
        navigation.tick();
    }
}
