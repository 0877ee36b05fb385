package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the server. */
public class ClientPacketListener {
    private final Connection connection;

    /**
     * Built from the connection alone, unlike the game's.
     */
    public ClientPacketListener(Connection connection) { this.connection = connection; }

    /** getConnection */
    public Connection m_104910_() { return connection; }
}
