package cyou.rimuru.rimulib.mc1201.client.api;

import cyou.rimuru.rimulib.mc1201.net.RimuNet;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

/** Stand-in for RimuLib's client-side network API: packets on RimuNet's channel, from and to the server. */
public final class NetClientApi {
    private NetClientApi() {}

    /** Sets the client's handler for a server-to-client packet (run on the client thread). */
    public static <T> void receive(RimuPacket<T> packet, Consumer<T> handler) { packet.onClient(handler); }

    /** Whether the client is connected to a server that has RimuLib's channel, and the packet is registered. */
    public static boolean canSend(RimuPacket<?> packet) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return packet.registered() && connection != null && RimuNet.CHANNEL.isRemotePresent(connection.m_104910_());
    }

    /** Sends a payload to the server. */
    public static void send(Object payload) { RimuNet.CHANNEL.sendToServer(payload); }
}
