/*
 * Sets up one channel carrying two messages: settings sent from server to client (id 0), and a
 * player's choices sent from client to server (id 1). register must run before anything is sent.
 * Received settings go to ServerSettings, and received choices go to four handlers for that
 * player.
 */
package dev.ss05.halley.net;

import dev.ss05.halley.EpicMode;
import dev.ss05.halley.Evac;
import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.StellarQuartet;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AddonNetwork {
    /**
     * Both sides accept version "4" or a missing channel, so a peer without this addon can still
     * connect.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(HalleyAddon.id("main"), () -> "4", NetworkRegistry.acceptMissingOr("4"), NetworkRegistry.acceptMissingOr("4"));

    private AddonNetwork() {
    }

    public static void register(IEventBus modBus) {
        // The handler runs on the main thread and stores the two flags the server sent.
        CHANNEL.messageBuilder(SettingsPayload.class, 0, NetworkDirection.PLAY_TO_CLIENT).encoder(SettingsPayload::write).decoder(SettingsPayload::new).consumerMainThread((payload, context) -> {
            ServerSettings.received(payload.noCooldown(), payload.survival());
            context.get().setPacketHandled(true);
        }).add();
        CHANNEL.messageBuilder(ChoicePayload.class, 1, NetworkDirection.PLAY_TO_SERVER).encoder(ChoicePayload::write).decoder(ChoicePayload::new).consumerMainThread((payload, context) -> {
            // With no sender player, all four choices are skipped, but the packet is still marked
            // handled.
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                NoCooldown.choose(player, payload.noCooldown());
                Evac.choose(player, payload.evacLift());
                EpicMode.choose(player, payload.epic());
                StellarQuartet.tell(player, payload.quartet());
            }
            context.get().setPacketHandled(true);
        }).add();
    }

    public static void sendSettings(ServerPlayer player) {
        // Only connections that have the channel are sent settings, so clients without the addon
        // get nothing.
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SettingsPayload(HalleyConfig.noCooldown(), HalleyConfig.noCooldownSurvival()));
        }
    }

    public static void sendSettingsToAll(MinecraftServer server) {
        // Each online player gets the settings through the same presence check.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendSettings(player);
        }
    }

    public static boolean remotePresent(Connection connection) {
        return CHANNEL.isRemotePresent(connection);
    }

    public static void sendChoice(ChoicePayload payload) {
        CHANNEL.sendToServer(payload);
    }
}
