/*
 * Moves one entity's status-plate values from server to client and hands them to
 * ClientPacketHandler on the client's main thread. encode writes the seven fields in a fixed
 * order, and decode reads them back in that order.
 */
package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: one entity's status-plate data (level, style, shield element and amount,
 * plate height), handed to the client packet handler.
 */
public record NpcPlatePacket(int entityId, int level, int style, int shieldElement, float shield,
                              float shieldMax, float plateHeight) {

    public static void encode(NpcPlatePacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130130_(p.level);
        // style and shieldElement keep only their low 8 bits, and readByte returns a signed value,
        // so they survive only within -128..127; 200 would decode as -56.
        buf.writeByte(p.style);
        buf.writeByte(p.shieldElement);
        buf.writeFloat(p.shield);
        buf.writeFloat(p.shieldMax);
        buf.writeFloat(p.plateHeight);
    }

    public static NpcPlatePacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so these reads follow the same order
        // as the writes in encode.
        return new NpcPlatePacket(buf.m_130242_(), buf.m_130242_(), buf.readByte(), buf.readByte(),
                buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(NpcPlatePacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandler.handle(p)));
        c.setPacketHandled(true);
    }
}
