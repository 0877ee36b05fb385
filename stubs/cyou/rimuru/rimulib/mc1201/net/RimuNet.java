package cyou.rimuru.rimulib.mc1201.net;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Stand-in for RimuLib's network: one Forge channel that carries every RimuPacket, each under its own message id. */
public final class RimuNet {
    /** RimuLib's channel; protocol "1", peers without it may connect. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("rimulib", "net"), () -> "1",
            NetworkRegistry.acceptMissingOr("1"), NetworkRegistry.acceptMissingOr("1"));
    /** The next free message id. */
    private static int next;

    private RimuNet() {}

    /** Registers a packet on the channel for the given direction, once; a repeat does nothing. */
    public static synchronized <T> void register(RimuPacket<T> packet, NetworkDirection direction) {
        if (packet.registered()) return;
        packet.index = next++;
        CHANNEL.messageBuilder(packet.type, packet.index, direction)
                .encoder(packet.encoder).decoder(packet.decoder)
                .consumerMainThread((payload, context) -> {
                    ServerPlayer sender = context.get().getSender();
                    if (direction == NetworkDirection.PLAY_TO_SERVER) {
                        if (packet.onServer != null) {
                            packet.onServer.accept(payload, new RimuPacket.Context(
                                    ServerLifecycleHooks.getCurrentServer(), sender));
                        }
                    } else if (packet.onClient != null) {
                        packet.onClient.accept(payload);
                    }
                    context.get().setPacketHandled(true);
                }).add();
    }
}
