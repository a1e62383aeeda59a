/*
 * Tells the client which entity a reaction happened on and which reaction it was. The fields go
 * out in order, entity id then reaction, and handle queues the client-side handler through the
 * context's work queue.
 */
package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.client.ClientPacketHandler;
import dev.dalleto.elementalreactions.reaction.ReactionType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client: a reaction happened on the entity; the client shows its popup and screen feedback. */
public record ReactionFxPacket(int entityId, ReactionType reaction) {

    public static void encode(ReactionFxPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130068_(p.reaction);
    }

    public static ReactionFxPacket decode(FriendlyByteBuf buf) {
        // Reads back in encode's order, id first and reaction second; passing ReactionType.class
        // makes the second read return that enum, so both sides need the same ReactionType.
        return new ReactionFxPacket(buf.m_130242_(), buf.m_130066_(ReactionType.class));
    }

    public static void handle(ReactionFxPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandler.handle(p)));
        c.setPacketHandled(true);
    }
}
