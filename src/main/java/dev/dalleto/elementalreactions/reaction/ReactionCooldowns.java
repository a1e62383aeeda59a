/*
 * Rate-limits reactions per target: tryUse reads a tick count for the reaction from ServerConfig
 * and, when it is positive, stores an expiry for each reaction and attacker pair in a map held by
 * the target, refusing repeats until that expiry passes.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.config.ServerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class ReactionCooldowns {
    // Weak-keyed so entries vanish with entities; nested map is per-target in-memory cooldowns.
    private static final Map<LivingEntity, Map<String, Long>> COOLDOWNS = new WeakHashMap<>();

    public static boolean tryUse(LivingEntity target, LivingEntity attacker, ReactionType reaction) {
        int ticks = ServerConfig.reactionCooldown(reaction.name());
        // Zero or negative ticks allow every use and record nothing.
        if (ticks <= 0) return true;
        long now = target.m_9236_().m_46467_();
        Map<String, Long> map = COOLDOWNS.computeIfAbsent(target, ignored -> new HashMap<>());
        // A missing attacker shares the "-" key, so all attacker-less uses of one reaction on one
        // target share a single cooldown.
        String key = reaction.name() + ":" + (attacker == null ? "-" : attacker.m_20148_().toString());
        Long until = map.get(key);
        // With 20 ticks and now at 100, the expiry stored is 120; a call at 119 is refused, and
        // one at 120 succeeds and stores 140.
        if (until != null && now < until) return false;
        map.put(key, now + ticks);
        // Pruning runs after the put and only past 48 keys; the new entry always survives, since
        // ticks is positive here.
        if (map.size() > 48) map.values().removeIf(value -> value <= now);
        return true;
    }

    private ReactionCooldowns() {
    }
}
