/*
 * Carries an entity id and a profile tag from the editor client to the server. of turns the
 * profile into that tag, and encode and decode move the fields in the same order. handle, on the
 * server main thread, checks the sender with canEdit, resolves the id through that player and, for
 * a living entity, hands the loaded profile to NpcConfigService.saveFromEditor.
 */
package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.compat.NpcConfigService;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

/** Client-to-server: persist one mob's elemental config from the editor. */
public record NpcConfigSavePacket(int entityId, CompoundTag profile) {

    public static NpcConfigSavePacket of(int entityId, NpcElementProfile profile) {
        return new NpcConfigSavePacket(entityId, profile.save());
    }

    public static void encode(NpcConfigSavePacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
        buf.m_130079_(p.profile);
    }

    public static NpcConfigSavePacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        CompoundTag profile = buf.m_130260_();
        // A null tag becomes an empty CompoundTag, so NpcElementProfile.load in handle never gets
        // null.
        return new NpcConfigSavePacket(entityId, profile == null ? new CompoundTag() : profile);
    }

    public static void handle(NpcConfigSavePacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            // This check is repeated here because a save packet can arrive without an earlier
            // request.
            if (!NpcConfigService.canEdit(player)) return;
            Entity entity = player.m_284548_().m_6815_(p.entityId());
            if (entity instanceof LivingEntity living) {
                // Ids that resolve to nothing or to a non-living entity are dropped without a
                // reply.
                NpcConfigService.saveFromEditor(player, living, NpcElementProfile.load(p.profile()));
            }
        });
        c.setPacketHandled(true);
    }
}
