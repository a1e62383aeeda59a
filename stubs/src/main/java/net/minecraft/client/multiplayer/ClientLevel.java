// Stand-in for Minecraft's ClientLevel: the level as the client sees it. The integrated server's entities are
// shown as they are, except the client's own player, which is its LocalPlayer; sounds played are recorded.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final List<String> sounds = new ArrayList<>();
    private LocalPlayer player;

    public ClientLevel(ServerLevel server) {
        super(true, server.m_46472_(), 1L);
        this.server = server;
    }

    public void setPlayer(LocalPlayer player) {
        this.player = player;
    }

    @Override
    public List<Entity> entities() {
        List<Entity> seen = new ArrayList<>();
        for (Entity entity : server.entities()) {
            seen.add(player != null && entity.m_19879_() == player.m_19879_() ? player : entity);
        }
        return seen;
    }

    public Iterable<Entity> m_104735_() {
        return entities();
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // except is ignored here; the game's client level plays the sound only when except is the
        // local player.
        sounds.add(String.format(Locale.ROOT, "sound %s (%s) at (%.1f, %.1f, %.1f) volume %.2f pitch %.2f",
                sound, source.name().toLowerCase(Locale.ROOT), x, y, z, volume, pitch));
    }

    /** The sounds played since the last call. */
    public List<String> takeSounds() {
        List<String> played = List.copyOf(sounds);
        sounds.clear();
        return played;
    }
}
