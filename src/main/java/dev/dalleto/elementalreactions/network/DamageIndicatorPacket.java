package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.client.ClientPacketHandler;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: spawn a floating damage number at the entity.
 *
 * @param flags bit 0 ({@link #CRIT}) — this hit was a crit; bit 1 ({@link #WEAK}) — a
 *              negative resistance amplified the damage; bit 2 ({@link #RESISTED}) — the target
 *              resisted the element by at least {@link #RESISTED_AT}.
 */
public record DamageIndicatorPacket(
        int entityId, float amount, Element element, boolean reactionDamage, int flags) {

    /** Bit in {@link #flags}: this hit was a crit. */
    public static final int CRIT = 1;
    /** Bit in {@link #flags}: a negative resistance amplified the damage. */
    public static final int WEAK = 2;
    /** Bit in {@link #flags}: the resistance reached {@link #RESISTED_AT}. */
    public static final int RESISTED = 4;
    /**
     * Resistance at or above this value sets RESISTED; the check is inclusive, so exactly 0.4
     * counts as resisted.
     */
    public static final float RESISTED_AT = 0.4f;

    /**
     * Field order here must match decode exactly, since the buffer carries no field tags.
     */
    public static void encode(DamageIndicatorPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.writeFloat(p.amount);
        buf.m_130068_(p.element);
        buf.writeBoolean(p.reactionDamage);
        // Only the low 8 bits of flags are written; any bit above bit 7 is dropped on the wire.
        buf.writeByte(p.flags);
    }

    /**
     * Arguments are evaluated left to right, so the reads run in the same order encode wrote them.
     */
    public static DamageIndicatorPacket decode(FriendlyByteBuf buf) {
        return new DamageIndicatorPacket(buf.m_130242_(), buf.readFloat(),
                buf.m_130066_(Element.class), buf.readBoolean(), buf.readByte());
    }

    public static void handle(DamageIndicatorPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Work is queued onto the main thread, and the client-only handler runs only on a client,
        // so a dedicated server never loads the client class.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPacketHandler.handle(p)));
        c.setPacketHandled(true);
    }
}
