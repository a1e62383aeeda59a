/*
 * Routes each network packet type to a client-side sink through overloads of handle, picked at
 * compile time by the packet's type. Each method only copies the packet's record fields into one
 * static call on the indicators, the health plates or the NPC config screen. No state is kept
 * here, and the private constructor keeps the class from being instantiated.
 */
package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.network.AuraSyncPacket;
import dev.dalleto.elementalreactions.network.BlessingSyncPacket;
import dev.dalleto.elementalreactions.network.DamageIndicatorPacket;
import dev.dalleto.elementalreactions.network.NpcConfigDataPacket;
import dev.dalleto.elementalreactions.network.NpcPlatePacket;
import dev.dalleto.elementalreactions.network.ReactionFxPacket;

/**
 * Client side of the network: hands each received packet to the matching
 * client-side indicator, plate or screen.
 */
public final class ClientPacketHandler {

    public static void handle(DamageIndicatorPacket msg) {
        ClientIndicators.addDamage(msg.entityId(), msg.amount(), msg.element(),
                msg.reactionDamage(), msg.flags());
    }

    public static void handle(ReactionFxPacket msg) {
        // A reaction feeds two sinks keyed by the same entity id: the floating indicator first,
        // then the screen-level feedback.
        ClientIndicators.addReaction(msg.entityId(), msg.reaction());
        ScreenFeedback.onReaction(msg.entityId(), msg.reaction());
    }

    public static void handle(AuraSyncPacket msg) {
        ClientIndicators.setAuras(msg.entityId(), msg.elementMask(), msg.gauge(),
                msg.rate(), msg.max());
    }

    public static void handle(BlessingSyncPacket msg) {
        ClientIndicators.setSolarasBlessing(msg.durationTicks());
    }

    public static void handle(NpcPlatePacket msg) {
        HealthPlates.setInfo(msg.entityId(), msg.level(), msg.style(),
                msg.shieldElement(), msg.shield(), msg.shieldMax(), msg.plateHeight());
    }

    public static void handle(NpcConfigDataPacket msg) {
        ElementalNpcConfigScreen.receive(msg);
    }

    private ClientPacketHandler() {}
}
