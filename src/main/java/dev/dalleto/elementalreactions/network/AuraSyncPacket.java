package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: an entity's full aura state. The arrays are indexed by Element ordinal; the mask
 * tells which slots hold a live aura.
 */
public record AuraSyncPacket(int entityId, int elementMask, float[] gauge, float[] rate, float[] max) {

    /**
     * The array length is written once, so decode rebuilds arrays of the same length.
     */
    public static void encode(AuraSyncPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130130_(p.elementMask);
        // Only gauge's length is written, so rate and max must hold at least that many entries or
        // the loop runs past their end.
        buf.m_130130_(p.gauge.length);
        // Each slot's gauge, rate and max are interleaved, and decode must read them back in
        // exactly this order.
        for (int i = 0; i < p.gauge.length; i++) {
            buf.writeFloat(p.gauge[i]);
            buf.writeFloat(p.rate[i]);
            buf.writeFloat(p.max[i]);
        }
    }

    public static AuraSyncPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        int mask = buf.m_130242_();
        // The count comes off the wire, and all three arrays are sized from it alone.
        int count = buf.m_130242_();
        float[] gauge = new float[count];
        float[] rate = new float[count];
        float[] max = new float[count];
        for (int i = 0; i < count; i++) {
            gauge[i] = buf.readFloat();
            rate[i] = buf.readFloat();
            max[i] = buf.readFloat();
        }
        return new AuraSyncPacket(entityId, mask, gauge, rate, max);
    }

    public static void handle(AuraSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The handler runs later on the queued work. The supplier-of-runnable form only reaches
        // ClientPacketHandler on the client dist.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandler.handle(p)));
        // This marks the packet handled as soon as the work is queued, not after the work has run.
        c.setPacketHandled(true);
    }
}
