// Stand-in for Minecraft's CommandSourceStack: who runs a command (an entity and its permission level);
// feedback and failures go to the console.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.StandInGame;

import java.util.function.Supplier;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(Entity entity, int permission) {
        this.entity = entity;
        this.permission = permission;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerLevel getLevel() {
        return (ServerLevel) entity.m_9236_();
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public void m_81352_(Component message) {
        StandInGame.print("! " + message.getString());
    }

    /**
     * broadcastToOps is ignored here; Minecraft's sendSuccess also tells other operators when it
     * is true, and it sends feedback to the source rather than to the console.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        StandInGame.print("> " + message.get().getString());
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }
}
