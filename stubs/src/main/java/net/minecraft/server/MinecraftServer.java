// Stand-in for Minecraft's MinecraftServer: one overworld, a task queue run at the start of each tick, the
// command dispatcher, and Forge's level tick events around each level tick.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.config.ConfigTracker;

import java.util.List;

public class MinecraftServer extends BlockableEventLoop {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    private final ServerLevel overworld = new ServerLevel(this, OVERWORLD);
    private final Commands commands = new Commands();

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    public Commands getCommands() {
        return commands;
    }

    /**
     * Posts no ServerTickEvent, unlike Forge, which posts one before and after each server tick.
     */
    public void tickServer() {
        runAllTasks();
        ConfigTracker.INSTANCE.checkForChanges();
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
    }

    /**
     * Posts no ServerStoppingEvent before saving, unlike Forge.
     */
    public void stop() {
        overworld.m_8895_().save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
