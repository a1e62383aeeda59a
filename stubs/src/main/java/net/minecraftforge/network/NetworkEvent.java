// Stand-in for Forge's NetworkEvent: the context a received message is handled in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class NetworkEvent {
    public static class Context {
        private final Executor receiver;
        private final ServerPlayer sender;
        private boolean handled;

        /** receiver runs queued work on the receiving side's main thread; sender is null on the client. */
        public Context(Executor receiver, ServerPlayer sender) {
            this.receiver = receiver;
            this.sender = sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, receiver);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}
