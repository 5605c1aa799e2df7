// Stand-in for Forge (1.20.1) — plain working replacement; not the real class.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.GameLog;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A mod channel with numbered message types. sendToServer writes the id and the encoded message;
 * the current (integrated) server reads them back and runs the handler with its player as sender.
 */
public class SimpleChannel {
    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions, serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /**
     * True when the other side has this channel in a version both sides accept. The integrated
     * server runs this same mod, so over a memory connection its version is this one.
     */
    public boolean isRemotePresent(Connection connection) {
        String remote = connection.m_129531_() ? version.get() : connection.getRemoteChannels().get(name);
        return remote != null && clientAcceptedVersions.test(remote) && serverAcceptedVersions.test(version.get());
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        // Unlike Forge, which sends the packet over the client connection, this stub decodes it
        // and runs the handler inside this call, on the caller's thread.
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null || out.direction() != NetworkDirection.PLAY_TO_SERVER) {
            throw new IllegalArgumentException(message.getClass().getName() + " is not a message to the server on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.id());
        out.encoder().accept(message, buf);
        GameLog.record("packet", name + " " + message.getClass().getSimpleName() + " to server (" + buf.readableBytes() + " bytes)");
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no current server, this stub drops the message after logging it.
        if (server == null) return;
        Message<M> in = (Message<M>) byId.get(buf.m_130242_());
        // The sender is the server's first listed player, or null if it has none, not the
        // connection's player as in Forge.
        NetworkEvent.Context context = new NetworkEvent.Context(server.getPlayers().isEmpty() ? null : server.getPlayers().get(0));
        in.consumer().accept(in.decoder().apply(buf), () -> context);
    }

    /** Collects a message type's coders and handler; add() registers it. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        /**
         * Forge's consumerMainThread defers the handler to the main thread and marks the packet
         * handled; this stub stores the handler unchanged.
         */
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        /** The handler runs on the main thread (here every handler does). */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() {
            if (channel.byId.containsKey(id)) throw new IllegalStateException("Message id " + id + " already used on " + channel.name);
            Message<M> message = new Message<>(id, direction, encoder, decoder, consumer);
            channel.byId.put(id, message);
            channel.byType.put(type, message);
            GameLog.record("network", "channel " + channel.name + ": " + type.getSimpleName() + " registered as message " + id);
        }
    }
}
