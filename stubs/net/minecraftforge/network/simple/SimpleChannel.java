package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Stand-in for Forge's SimpleChannel: message types under numeric ids. A sent message is written as its id
 * (a VarInt) and its encoder's bytes, travels the Loopback, and is read back by the decoder of that id.
 */
public class SimpleChannel {
    private static final Logger LOG = LoggerFactory.getLogger("SimpleChannel");

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    /** plain: the channel's name */
    public ResourceLocation name() { return name; }

    /** plain: the channel's protocol version */
    public String version() { return version; }

    /** plain: both ends' predicates accept the other end's version */
    public boolean accepts(String otherVersion) {
        return clientAccepted.test(otherVersion) && serverAccepted.test(otherVersion);
    }

    /** messageBuilder: starts registering message type under id, for one direction */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** isRemotePresent: the other end of the connection has this channel (learnt in the handshake) */
    public boolean isRemotePresent(Connection connection) {
        return connection != null && connection.remoteChannels.contains(name);
    }

    /** send: a server-to-client message to the target's players */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players().get()) {
            Loopback.toClient(this, p, encode(message));
        }
    }

    /** sendToServer: a client-to-server message */
    public <M> void sendToServer(M message) {
        Loopback.toServer(this, encode(message));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Unlike Forge, which writes the id as one unsigned byte so that ids above 255 wrap, this
        // writes it as the VarInt the class comment names, so any int id comes back unchanged.
        buf.m_130130_(m.id);
        m.encoder.accept(message, buf);
        return buf;
    }

    /** plain, for the Loopback: reads the id, decodes the message and hands it to its consumer */
    public void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int id = buf.m_130242_();
        Message<?> m = byId.get(id);
        if (m == null || m.direction != direction) {
            LOG.warn("Received invalid message {} on channel {} ({})", id, name, direction);
            return;
        }
        handle(m, buf, new NetworkEvent.Context(sender));
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M message = m.decoder.apply(buf);
        // The consumer runs at once, on whatever thread called Loopback.deliver, and nothing marks
        // the packet handled; Forge's consumerMainThread instead queues the consumer onto the main
        // thread and marks the packet handled itself.
        m.consumer.accept(message, () -> context);
    }

    /** Stand-in for SimpleChannel.MessageBuilder: the message's encoder, decoder and consumer, then add() */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        /** encoder: writes the message into the buffer */
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        /** decoder: reads a message back from the buffer */
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        /** consumerMainThread: handles a received message on the main thread */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        /** add: registers the message; an id used twice fails */
        public void add() {
            Message<M> m = new Message<>(id, type, direction, encoder, decoder, consumer);
            if (channel.byId.putIfAbsent(id, m) != null) {
                throw new IllegalStateException("Message id " + id + " used twice on channel " + channel.name);
            }
            channel.byType.put(type, m);
        }
    }
}
