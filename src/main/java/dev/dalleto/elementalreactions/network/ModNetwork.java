package dev.dalleto.elementalreactions.network;

import dev.dalleto.elementalreactions.combat.CritTracker;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;
import dev.dalleto.elementalreactions.reaction.ReactionType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registers network channels and the small set of send helpers used by the mod. */
public final class ModNetwork {

    /**
     * Both sides must report this same string or the connection is refused; bump it whenever any
     * packet layout or registration order changes.
     */
    private static final String PROTOCOL = "5";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("elemental_reactions", "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Discriminators come from registration order, so client and server must register the same
     * packets in the same sequence.
     */
    private static int nextId;

    /**
     * Call once only: a second call would keep counting from the current id and register every
     * packet again under new ids.
     */
    public static void register() {
        CHANNEL.registerMessage(nextId++, DamageIndicatorPacket.class,
                DamageIndicatorPacket::encode, DamageIndicatorPacket::decode,
                DamageIndicatorPacket::handle);
        CHANNEL.registerMessage(nextId++, ReactionFxPacket.class,
                ReactionFxPacket::encode, ReactionFxPacket::decode,
                ReactionFxPacket::handle);
        CHANNEL.registerMessage(nextId++, AuraSyncPacket.class,
                AuraSyncPacket::encode, AuraSyncPacket::decode,
                AuraSyncPacket::handle);
        CHANNEL.registerMessage(nextId++, BlessingSyncPacket.class,
                BlessingSyncPacket::encode, BlessingSyncPacket::decode,
                BlessingSyncPacket::handle);
        CHANNEL.registerMessage(nextId++, NpcConfigRequestPacket.class,
                NpcConfigRequestPacket::encode, NpcConfigRequestPacket::decode,
                NpcConfigRequestPacket::handle);
        CHANNEL.registerMessage(nextId++, NpcConfigDataPacket.class,
                NpcConfigDataPacket::encode, NpcConfigDataPacket::decode,
                NpcConfigDataPacket::handle);
        CHANNEL.registerMessage(nextId++, NpcConfigSavePacket.class,
                NpcConfigSavePacket::encode, NpcConfigSavePacket::decode,
                NpcConfigSavePacket::handle);
        CHANNEL.registerMessage(nextId++, NpcPlatePacket.class,
                NpcPlatePacket::encode, NpcPlatePacket::decode,
                NpcPlatePacket::handle);
    }

    // ---- Sends ----

    /**
     * Shows a floating number at the target for the given amount, flagging crits and the
     * target's weakness or resistance to the element.
     *
     * @param reactionDamage true for reaction bursts (no crit verdict is consumed)
     */
    public static void sendDamage(LivingEntity target, float amount, Element element,
                                  boolean reactionDamage) {
        int flags = 0;
        // Reaction damage skips the crit check so it does not use up the crit verdict meant for
        // the direct hit.
        if (!reactionDamage && CritTracker.consume(target)) flags |= DamageIndicatorPacket.CRIT;
        float res = ElementalResistance.get(target, element);
        // The small negative margin keeps rounding noise near zero from showing as a weakness;
        // WEAK and RESISTED never both get set.
        if (res < -0.0001f) flags |= DamageIndicatorPacket.WEAK;
        else if (res >= DamageIndicatorPacket.RESISTED_AT) flags |= DamageIndicatorPacket.RESISTED;
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new DamageIndicatorPacket(target.m_19879_(), amount, element, reactionDamage, flags));
    }

    /** Sends a status-plate packet to everyone tracking {@code target} and to {@code target} itself. */
    public static void sendPlate(LivingEntity target, NpcPlatePacket packet) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target), packet);
    }

    /** Sends one status-plate packet to a single player. */
    public static void sendPlateTo(ServerPlayer player, NpcPlatePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /** Sends a reaction's effects to everyone tracking {@code target}. */
    public static void sendReaction(LivingEntity target, ReactionType reaction) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new ReactionFxPacket(target.m_19879_(), reaction));
    }

    /** Syncs an entity's full aura state to everyone tracking it. */
    public static void sendAura(LivingEntity target, int mask, float[] gauge, float[] rate, float[] max) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new AuraSyncPacket(target.m_19879_(), mask, gauge, rate, max));
    }

    /** Syncs a player's blessing duration to that player. */
    public static void sendBlessing(ServerPlayer player, int durationTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new BlessingSyncPacket(durationTicks));
    }

    /** Asks the server for a mob's elemental config. */
    public static void requestNpcConfig(int entityId) {
        CHANNEL.sendToServer(new NpcConfigRequestPacket(entityId));
    }

    /** Sends a configured NPC element profile back from the editor. */
    public static void saveNpcConfig(NpcConfigSavePacket packet) {
        CHANNEL.sendToServer(packet);
    }

    /** Sends the server's current editor state for a mob to one player. */
    public static void sendNpcConfig(ServerPlayer player, NpcConfigDataPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    private ModNetwork() {}
}
