package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.ChunkSource;

/** Stand-in for Minecraft's ClientChunkCache: the client level's chunks (hasChunk as ClientLevel rules it). */
public class ClientChunkCache extends ChunkSource {
    /**
     * Takes no view distance, unlike the game's.
     */
    public ClientChunkCache(ClientLevel level) { super(level); }
}
