// Stand-in for Minecraft's Minecraft: the client of this single-player game. It joins the integrated server's
// level as the server player's LocalPlayer, runs received messages on its own queue, and ticks with the server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.StandInGame;

import com.mojang.blaze3d.platform.Window;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;

public class Minecraft extends BlockableEventLoop {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ParticleEngine particleEngine = new ParticleEngine(this);
    private final Window window = new Window(1920, 1080, 2);
    private ServerPlayer serverPlayer;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public Window getWindow() {
        return window;
    }

    public ParticleEngine particleEngine() {
        return particleEngine;
    }

    /** Opens a screen (null closes it): the old one is told it is removed, the new one is laid out. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.removed();
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.getGuiScaledHeight());
    }

    /** Logs in as the given server player: the client level and LocalPlayer appear. */
    public void join(ServerPlayer player) {
        serverPlayer = player;
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        f_91073_.setPlayer(f_91074_);
        player.connect(this);
    }

    /** Logs out: queued messages are dropped and the level goes away. */
    public void leave() {
        if (serverPlayer != null) serverPlayer.connect(null);
        serverPlayer = null;
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
        dropAllTasks();
        particleEngine.clear();
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Prints a received message, record fields and arrays included. */
    public void logPacket(Object message) {
        StringBuilder text = new StringBuilder("client <- ").append(message.getClass().getSimpleName()).append('(');
        RecordComponent[] components = message.getClass().getRecordComponents();
        for (int i = 0; components != null && i < components.length; i++) {
            Object value;
            try {
                value = components[i].getAccessor().invoke(message);
            } catch (ReflectiveOperationException e) {
                value = "?";
            }
            if (value instanceof float[] floats) value = Arrays.toString(floats);
            text.append(i == 0 ? "" : ", ").append(components[i].getName()).append('=').append(value);
        }
        StandInGame.print(text.append(')').toString());
    }

    public void receiveParticles(ParticleOptions particle, double x, double y, double z, int count,
                                 double dx, double dy, double dz, double speed) {
        execute(() -> particleEngine.receive(particle, x, y, z, count, dx, dy, dz, speed));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        runAllTasks();
        if (f_91074_ != null) f_91074_.sync();
        particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
