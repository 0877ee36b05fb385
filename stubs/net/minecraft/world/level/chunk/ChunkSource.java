package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ChunkSource: chunk lookups on a level; a chunk counts only while loaded. */
public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) { this.level = level; }

    /** getChunkNow(x, z): the chunk if loaded, else null */
    public LevelChunk m_7131_(int x, int z) { return level.m_7232_(x, z) ? level.m_6325_(x, z) : null; }
    /** hasChunk(x, z): loaded */
    public boolean m_5563_(int x, int z) { return level.m_7232_(x, z); }
}
