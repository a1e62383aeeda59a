/*
 * Carries one integer, the receiving player's remaining blessing ticks, from server to client.
 * Decode reads it back with the counterpart of encode's single write, and handle passes the packet
 * to ClientPacketHandler through the context's work queue.
 */
package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client: the remaining Solara's Blessing duration of the receiving player, in ticks. */
public record BlessingSyncPacket(int durationTicks) {

    public static void encode(BlessingSyncPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.durationTicks);
    }

    public static BlessingSyncPacket decode(FriendlyByteBuf buf) {
        return new BlessingSyncPacket(buf.m_130242_());
    }

    /**
     * DistExecutor runs the handler only on the client dist, so on a server nothing happens, yet
     * the packet is marked handled either way.
     */
    public static void handle(BlessingSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandler.handle(p)));
        c.setPacketHandled(true);
    }
}
