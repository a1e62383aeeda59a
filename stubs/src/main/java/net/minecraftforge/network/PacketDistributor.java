// Stand-in for Forge's PacketDistributor: which players a server-to-client message goes to.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    /** Every player in the entity's level (this flat world keeps everything in tracking range), and the entity
     *  itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> players = new ArrayList<>();
        if (entity.m_9236_() instanceof ServerLevel level) {
            for (var player : level.m_6907_()) if (player instanceof ServerPlayer sp) players.add(sp);
        }
        return players;
    });
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(() -> recipients.apply(target.get()));
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
