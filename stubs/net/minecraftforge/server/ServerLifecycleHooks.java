package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge's ServerLifecycleHooks: the running server, set by the launcher as the server starts and stops. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    /** getCurrentServer: null when no server runs */
    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** handleServerAboutToStart: the server is now the current one */
    public static void handleServerAboutToStart(MinecraftServer server) { currentServer = server; }

    /** handleServerStopped: no current server any more */
    public static void handleServerStopped(MinecraftServer server) { currentServer = null; }
}
