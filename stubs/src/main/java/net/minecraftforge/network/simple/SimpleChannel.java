// Stand-in for Forge's SimpleChannel: every message is encoded into a buffer and decoded again before its
// handler runs, on the client for server-to-client messages and on the server for client-to-server ones.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
        CHANNELS.add(this);
    }

    public static List<SimpleChannel> channels() {
        return CHANNELS;
    }

    public ResourceLocation getName() {
        return name;
    }

    public int messageCount() {
        return byIndex.size();
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byType.containsKey(type)) throw new IllegalStateException("Message " + type + " registered twice on " + name);
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players().get()) {
            Minecraft client = player.connectedClient();
            if (client == null) continue;
            Object received = transmit(message);
            client.logPacket(received);
            // The handler runs at once, on the thread that called send and before send returns; in
            // Forge it runs later on the network thread, so only work passed to enqueueWork
            // reaches the main thread there.
            dispatch(received, new NetworkEvent.Context(client::execute, null));
        }
    }

    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer sender = client.serverPlayer();
        if (sender == null) return;
        dispatch(transmit(message), new NetworkEvent.Context(sender.m_20194_()::execute, sender));
    }

    /** Encodes with the discriminator, then decodes what arrives, as the wire would. */
    private Object transmit(Object message) {
        Message<Object> sent = (Message<Object>) byType.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException("Message " + message.getClass() + " is not registered on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(sent.index);
        sent.encoder.accept(message, buf);
        Message<?> received = byIndex.get(buf.m_130242_());
        Object decoded = received.decoder.apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + received.type.getSimpleName() + " was larger than I expected, found "
                    + buf.readableBytes() + " bytes extra");
        }
        return decoded;
    }

    private void dispatch(Object message, NetworkEvent.Context context) {
        Message<Object> handler = (Message<Object>) byType.get(message.getClass());
        handler.handler.accept(message, () -> context);
    }
}
