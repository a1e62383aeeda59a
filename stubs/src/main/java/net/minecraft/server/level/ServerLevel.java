// Stand-in for Minecraft's ServerLevel: the server's level. Entities join through Forge's EntityJoinLevelEvent,
// every player tracks every entity, and particles and sounds are handed to the connected client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, 0L);
        this.server = server;
    }

    @Override
    public List<Entity> entities() {
        return entities;
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** The game time advances, then every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.setOldPos();
            entity.f_19797_++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it; players then start tracking it. */
    public boolean addFreshEntity(Entity entity) {
        return addEntity(entity, false);
    }

    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        // Adds the entity even when its UUID is already present, unlike Minecraft, which refuses
        // it.
        entities.add(entity);
        for (Player player : m_6907_()) {
            if (player != entity) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
        }
        if (entity instanceof Player player) {
            for (Entity other : List.copyOf(entities)) {
                if (other != entity) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            }
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Sends to every connected player regardless of distance, unlike Minecraft, which skips
     * players farther than 32 blocks unless the send is forced.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (Player player : m_6907_()) {
            Minecraft client = ((ServerPlayer) player).connectedClient();
            if (client == null) continue;
            client.receiveParticles(particle, x, y, z, count, dx, dy, dz, speed);
            sent++;
        }
        return sent;
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (Player player : m_6907_()) {
            Minecraft client = ((ServerPlayer) player).connectedClient();
            if (player != except && client != null) client.f_91073_.m_6263_(null, x, y, z, sound, source, volume, pitch);
        }
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) if (entity.m_20148_().equals(id)) return entity;
        return null;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }
}
