// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's play session on the server, joining the
// player to its network Connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_;

    /** Also sets the player's f_8906_, as Minecraft's does. */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        // The server is ignored and no player is kept here, unlike Minecraft's, which holds both.
        this.f_9742_ = connection;
        player.f_8906_ = this;
    }
}
