package dev.dalleto.elementalreactions.combat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Records entities whose last hit was a critical strike, together with the game time of that hit.
 * Weak references keep this from holding entities alive.
 */
public final class CritTracker {

    private static final Map<Entity, Long> MARKED = new WeakHashMap<>();

    public static void mark(Entity target) {
        if (target != null) MARKED.put(target, target.m_9236_().m_46467_());
    }

    /** True (and clears the flag) if the entity was marked at most two ticks ago. */
    public static boolean consume(Entity target) {
        // Removing first means a stale mark is cleared even when it is too old to count, so one
        // crit flag is never read twice.
        Long when = MARKED.remove(target);
        // Game time difference in ticks; a mark at tick 100 still counts at tick 102 but not at
        // 103.
        return when != null && (target.m_9236_().m_46467_() - when) <= 2;
    }

    private CritTracker() {}
}
