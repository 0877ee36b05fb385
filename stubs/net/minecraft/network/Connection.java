// Stand-in for Minecraft's Connection: one end of the in-process loopback between server and client. It carries
// what Forge learns in the handshake: the names of the channels the other end has.
package net.minecraft.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    /** Channels the other end has registered (filled and read by the Forge network stand-in). */
    public final Set<ResourceLocation> remoteChannels = ConcurrentHashMap.newKeySet();
}
