package cyou.rimuru.rimulib.mc1201.net;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for RimuLib's packet type: a payload class with its id, its wire form and its handlers. */
public final class RimuPacket<T> {
    /** Where a packet from a client arrived: the server and the sending player (null if none). */
    public record Context(MinecraftServer server, ServerPlayer player) {}

    /** The payload class. */
    public final Class<T> type;
    /** Writes a payload into the buffer. */
    final BiConsumer<T, FriendlyByteBuf> encoder;
    /** Reads a payload back. */
    final Function<FriendlyByteBuf, T> decoder;
    /** The server's handler for payloads from clients; null until set. */
    BiConsumer<T, Context> onServer;
    /** The client's handler for payloads from the server; null until set. */
    Consumer<T> onClient;
    /** Its message id on RimuNet's channel; -1 until registered. */
    int index = -1;

    /** A packet type of that payload class, wire form and reading. */
    public RimuPacket(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder) {
        this.type = type;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /** Whether the packet is registered on the channel. */
    public boolean registered() { return index >= 0; }

    /** Sets the server's handler. */
    public void onServer(BiConsumer<T, Context> handler) { onServer = handler; }

    /** Sets the client's handler. */
    public void onClient(Consumer<T> handler) { onClient = handler; }
}
