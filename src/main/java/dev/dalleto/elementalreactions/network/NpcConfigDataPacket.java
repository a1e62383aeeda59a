/*
 * Carries one mob's elemental profile, as a tag, plus a linked name from server to client for the
 * editor. The server builds it with of, encode and decode move the three fields in the same order,
 * and handle passes it to the client handler; receivers rebuild the profile with toProfile.
 */
package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.client.ClientPacketHandler;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client: one mob's current elemental config and linked name. */
public record NpcConfigDataPacket(int entityId, CompoundTag profile, String linkedName) {

    public static NpcConfigDataPacket of(int entityId, NpcElementProfile profile, String linkedName) {
        // A null linked name becomes "", so encode always has a string to write.
        return new NpcConfigDataPacket(entityId, profile.save(), linkedName == null ? "" : linkedName);
    }

    public NpcElementProfile toProfile() {
        return NpcElementProfile.load(profile);
    }

    public static void encode(NpcConfigDataPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130079_(p.profile);
        buf.m_130072_(p.linkedName, 256);
    }

    public static NpcConfigDataPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        CompoundTag profile = buf.m_130260_();
        // A null tag from the buffer is replaced with an empty CompoundTag, so toProfile never
        // loads null.
        return new NpcConfigDataPacket(entityId, profile == null ? new CompoundTag() : profile,
                buf.m_130136_(256));
    }

    public static void handle(NpcConfigDataPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // enqueueWork runs this on the main thread, and unsafeRunWhenOn only touches
        // ClientPacketHandler on the client distribution.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handle(p)));
        c.setPacketHandled(true);
    }
}
