package dev.dalleto.elementalreactions.stats;

import dev.dalleto.elementalreactions.reaction.ReactionType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Custom statistics counting how many elemental reactions a player has caused,
 * both in total and per reaction type.
 */
public final class ModStats {
    /**
     * Entries are only collected here and become live once register(modBus) attaches this register
     * to the mod event bus.
     */
    private static final DeferredRegister<ResourceLocation> CUSTOM_STATS =
            DeferredRegister.create(Registries.f_256887_, "elemental_reactions");

    /** Stat for the total number of reactions triggered. */
    public static final ResourceLocation TOTAL = id("reactions_triggered");

    /**
     * Filled once in the static block and never changed afterwards; a type missing from it has no
     * stat.
     */
    private static final Map<ReactionType, ResourceLocation> PER_REACTION = new EnumMap<>(ReactionType.class);

    static {
        // Registered under the path only, with the register's namespace matching the one id()
        // uses.
        CUSTOM_STATS.register(TOTAL.m_135815_(), () -> TOTAL);

        // Only reaction types that count as a statistic get their own stat.
        for (ReactionType type : ReactionType.values()) {
            if (type.countsAsStatistic()) {
                ResourceLocation stat = id(type.statName());
                PER_REACTION.put(type, stat);
                CUSTOM_STATS.register(stat.m_135815_(), () -> stat);
            }
        }
    }

    /**
     * Must run during mod construction, before registries freeze, or none of these stats exist.
     */
    public static void register(IEventBus modBus) {
        CUSTOM_STATS.register(modBus);
    }

    /**
     * Records one caused reaction. No-op unless the source is a player and the type counts.
     */
    public static void award(LivingEntity source, ReactionType type) {
        // Non-player sources and client-side players are ignored, so mobs never count reactions.
        if (!(source instanceof ServerPlayer player)) return;

        ResourceLocation stat = PER_REACTION.get(type);
        if (stat == null) return; // type is not counted

        // Per-type stat first, then the total; the total only rises for counted types, so it
        // equals the sum of the per-type stats.
        player.m_36220_(stat);
        player.m_36220_(TOTAL);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("elemental_reactions", path);
    }

    private ModStats() {
    }
}
