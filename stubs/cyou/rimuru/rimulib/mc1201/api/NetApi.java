package cyou.rimuru.rimulib.mc1201.api;

import cyou.rimuru.rimulib.mc1201.net.RimuNet;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;

/** Stand-in for RimuLib's server-side network API: packets on RimuNet's channel. */
public final class NetApi {
    private NetApi() {}

    /** A packet type of that payload class, writer and reader, not registered yet (RimuNet numbers it; the id only names it). */
    public static <T> RimuPacket<T> packet(ResourceLocation id, Class<T> type,
                                           BiConsumer<T, FriendlyByteBuf> write, Function<FriendlyByteBuf, T> read) {
        return new RimuPacket<>(type, write, read);
    }

    /** Registers a packet that goes from the server to clients. */
    public static void toClient(RimuPacket<?> packet) { RimuNet.register(packet, NetworkDirection.PLAY_TO_CLIENT); }

    /** Registers a packet that goes from clients to the server. */
    public static void toServer(RimuPacket<?> packet) { RimuNet.register(packet, NetworkDirection.PLAY_TO_SERVER); }

    /** Sets the server's handler for a client-to-server packet (run on the network side; hand work to the server). */
    public static <T> void receive(RimuPacket<T> packet, BiConsumer<T, RimuPacket.Context> handler) {
        packet.onServer(handler);
    }

    /** Whether the player's client has RimuLib's channel and the packet is registered. */
    public static boolean canSend(ServerPlayer player, RimuPacket<?> packet) {
        return packet.registered() && RimuNet.CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
    }

    /** Sends a payload to one player. */
    public static void send(ServerPlayer player, Object payload) {
        RimuNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }
}
