package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Plain part of the Forge network stand-in: the in-process link between the server and the one client. Every
 * message is encoded into bytes when sent and decoded from them when delivered; deliver() (the launcher, each
 * tick) hands the queued messages over in the order sent.
 */
public final class Loopback {
    private record Packet(SimpleChannel channel, NetworkDirection direction, ServerPlayer sender, byte[] bytes) {}

    private static final Queue<Packet> QUEUE = new ArrayDeque<>();
    private static ServerPlayer player;
    private static Connection clientSide;

    private Loopback() {}

    /**
     * connect: the Forge handshake for the client's player: each channel's version is checked by both ends'
     * predicates; channels both accept are marked present on the two connections (isRemotePresent).
     */
    public static synchronized void connect(ServerPlayer serverPlayer, Connection client) {
        player = serverPlayer;
        clientSide = client;
        Connection server = serverPlayer.f_8906_.f_9742_;
        for (SimpleChannel c : NetworkRegistry.CHANNELS) {
            // Both ends are this one game, so the channel's own version is tested by both
            // predicates; a channel that fails is only left unmarked, whereas Forge refuses the
            // connection on a channel version mismatch.
            if (c.accepts(c.version())) {
                server.remoteChannels.add(c.name());
                client.remoteChannels.add(c.name());
            }
        }
    }

    /** disconnect: queued messages are dropped */
    public static synchronized void disconnect() {
        if (player != null) {
            player.f_8906_.f_9742_.remoteChannels.clear();
            clientSide.remoteChannels.clear();
        }
        player = null;
        clientSide = null;
        QUEUE.clear();
    }

    /** queues a message the server sent to a player; only the connected client receives */
    public static synchronized void toClient(SimpleChannel channel, ServerPlayer target, FriendlyByteBuf buf) {
        if (target != null && target == player) {
            QUEUE.add(new Packet(channel, NetworkDirection.PLAY_TO_CLIENT, null, buf.bytes()));
        }
    }

    /** queues a message the client sent to the server; dropped when not connected */
    public static synchronized void toServer(SimpleChannel channel, FriendlyByteBuf buf) {
        if (player != null) {
            QUEUE.add(new Packet(channel, NetworkDirection.PLAY_TO_SERVER, player, buf.bytes()));
        }
    }

    /** deliver: decodes and handles what was queued before this call; how many were handled */
    public static int deliver() {
        List<Packet> batch;
        synchronized (Loopback.class) {
            batch = List.copyOf(QUEUE);
            QUEUE.clear();
        }
        for (Packet p : batch) {
            p.channel().receive(new FriendlyByteBuf(p.bytes()), p.direction(), p.sender());
        }
        return batch.size();
    }
}
