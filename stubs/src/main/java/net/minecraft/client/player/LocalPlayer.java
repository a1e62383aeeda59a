// Stand-in for Minecraft's LocalPlayer: the client's copy of its own player, following the server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getName());
        this.server = server;
        sync();
    }

    /** Takes over the server player's id-independent state: position, rotation and health. */
    public void sync() {
        f_19854_ = server.f_19854_;
        f_19855_ = server.f_19855_;
        f_19856_ = server.f_19856_;
        setPos(server.m_20185_(), server.m_20186_(), server.m_20189_());
        m_146922_(server.m_146908_());
        setXRot(server.getXRot());
        setHealth(server.m_21223_());
    }

    @Override
    public int m_19879_() {
        return server.m_19879_();
    }
}
