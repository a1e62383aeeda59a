/*
 * Encodes each network packet into a fresh Netty-backed FriendlyByteBuf, decodes it from the same
 * buffer and checks the copy. Most packets are compared whole with assertEquals. The NPC config
 * packets are compared through their profile and accessors, and AuraSyncPacket field by field,
 * with its float arrays checked by content.
 */
package dev.dalleto.elementalreactions.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ReactionType;

import io.netty.buffer.Unpooled;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketRoundTripTest {
    /**
     * Generic over the packet type, so each packet's static encode and decode can be passed as
     * method references.
     */
    private static <P> P roundTrip(P packet, BiConsumer<P, FriendlyByteBuf> encode, Function<FriendlyByteBuf, P> decode) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(packet, buf);
        P decoded = decode.apply(buf);
        // Leftover bytes mean decode read less than encode wrote, a mismatch that comparing the
        // decoded packet alone could miss.
        assertEquals(0, buf.readableBytes(), "decode must read exactly what encode wrote");
        return decoded;
    }

    @Test
    void everyPacketSurvivesEncodeAndDecode() {
        // The flag argument combines two bit constants with |, so both flags must come back set.
        var damage = new DamageIndicatorPacket(7, 12.5f, Element.CRYO, true, DamageIndicatorPacket.CRIT | DamageIndicatorPacket.WEAK);
        assertEquals(damage, roundTrip(damage, DamageIndicatorPacket::encode, DamageIndicatorPacket::decode));
        // Element is passed here as its ordinal int, while the damage packet takes the enum
        // itself.
        var plate = new NpcPlatePacket(300, 42, 2, Element.PYRO.ordinal(), 55f, 100f, 1.5f);
        assertEquals(plate, roundTrip(plate, NpcPlatePacket::encode, NpcPlatePacket::decode));
        var reaction = new ReactionFxPacket(9, ReactionType.ATOMIZE);
        assertEquals(reaction, roundTrip(reaction, ReactionFxPacket::encode, ReactionFxPacket::decode));
        var blessing = new BlessingSyncPacket(400);
        assertEquals(blessing, roundTrip(blessing, BlessingSyncPacket::encode, BlessingSyncPacket::decode));
        var request = new NpcConfigRequestPacket(1234567);
        assertEquals(request, roundTrip(request, NpcConfigRequestPacket::encode, NpcConfigRequestPacket::decode));

        // The level is set after construction, so the round trip must carry that field too, which
        // toProfile checks below.
        NpcElementProfile profile = new NpcElementProfile(new float[] {0.1f, 0.5f});
        profile.level = 30;
        var data = NpcConfigDataPacket.of(5, profile, "Guard");
        var dataBack = roundTrip(data, NpcConfigDataPacket::encode, NpcConfigDataPacket::decode);
        assertEquals(data.profile(), dataBack.profile());
        assertEquals("Guard", dataBack.linkedName());
        assertEquals(30, dataBack.toProfile().level);
        var save = NpcConfigSavePacket.of(5, profile);
        assertEquals(save.profile(), roundTrip(save, NpcConfigSavePacket::encode, NpcConfigSavePacket::decode).profile());

        // All three arrays are sized to the full element count, with only Hydro's slot filled. The
        // mask is 1 shifted by Hydro's ordinal, one bit per element.
        int n = Element.values().length;
        float[] gauge = new float[n], rate = new float[n], max = new float[n];
        gauge[Element.HYDRO.ordinal()] = 1.5f;
        rate[Element.HYDRO.ordinal()] = 0.01f;
        max[Element.HYDRO.ordinal()] = 2f;
        var aura = new AuraSyncPacket(3, 1 << Element.HYDRO.ordinal(), gauge, rate, max);
        var auraBack = roundTrip(aura, AuraSyncPacket::encode, AuraSyncPacket::decode);
        assertEquals(aura.entityId(), auraBack.entityId());
        assertEquals(aura.elementMask(), auraBack.elementMask());
        assertArrayEquals(gauge, auraBack.gauge());
        assertArrayEquals(rate, auraBack.rate());
        assertArrayEquals(max, auraBack.max());
    }
}
