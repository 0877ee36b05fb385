package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkSource;

/** Stand-in for Minecraft's ServerChunkCache: the server level's chunk source. */
public class ServerChunkCache extends ChunkSource {
    /**
     * Only passes the level up; Minecraft's chunk cache also loads, saves and ticks chunks.
     */
    public ServerChunkCache(ServerLevel level) { super(level); }
}
