// Stand-in for Minecraft's ProjectileUtil: finds the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;
import java.util.function.Predicate;

public final class ProjectileUtil {
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().getEntities(shooter, area, filter)) {
            // Minecraft grows each box by the entity's pick radius, not by 0.3, and it also counts
            // a start inside a box as a hit.
            Optional<Vec3> hit = entity.m_20191_().m_82400_(0.3).clip(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < bestDistance) {
                bestDistance = from.m_82557_(hit.get());
                best = new EntityHitResult(entity, hit.get());
            }
        }
        return best;
    }

    private ProjectileUtil() {}
}
