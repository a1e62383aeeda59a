/*
 * Asks the server for one entity's editor data. On the server main thread, handle checks the
 * sender with NpcConfigService.canEdit and resolves the id through that player. For a living
 * entity it replies to that sender alone through ModNetwork.sendNpcConfig, with the entity's
 * current profile and linked name. A failed check or a missing or non-living entity gets no reply.
 */
package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.compat.NpcConfigService;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

/** Client-to-server: request one mob's current elemental config for the editor. */
public record NpcConfigRequestPacket(int entityId) {

    public static void encode(NpcConfigRequestPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.entityId);
    }

    public static NpcConfigRequestPacket decode(FriendlyByteBuf buf) {
        return new NpcConfigRequestPacket(buf.m_130242_());
    }

    public static void handle(NpcConfigRequestPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer player = c.getSender();
            // The sender is checked on every request, so the editor data is sent only to players
            // canEdit accepts.
            if (!NpcConfigService.canEdit(player)) return;
            Entity entity = player.m_284548_().m_6815_(p.entityId());
            if (entity instanceof LivingEntity living) {
                ModNetwork.sendNpcConfig(player, NpcConfigDataPacket.of(
                        living.m_19879_(), NpcElementProfile.fromEntity(living),
                        NpcConfigService.linkedName(living)));
            }
        });
        c.setPacketHandled(true);
    }
}
