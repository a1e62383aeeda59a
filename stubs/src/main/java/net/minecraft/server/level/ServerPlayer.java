// Stand-in for Minecraft's ServerPlayer: the server's side of a connected player. The game's one player is an
// operator (permission level 2), and a player who dies respawns at once, as if Respawn were pressed.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import java.util.List;

public class ServerPlayer extends Player {
    private Minecraft client;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** The client this player plays on, or null while logged out. */
    public Minecraft connectedClient() {
        return client;
    }

    public void connect(Minecraft client) {
        this.client = client;
    }

    @Override
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, 2);
    }

    @Override
    protected void die(DamageSource source) {
        super.die(source);
        for (var effect : List.copyOf(m_21220_())) m_21195_(effect.m_19544_());
        setHealth(m_21233_());
        f_20919_ = 0;
    }
}
