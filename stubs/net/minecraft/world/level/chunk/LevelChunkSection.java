package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's LevelChunkSection: a 16x16x16 slice of a chunk (a view on its blocks) with its count of non-air blocks. */
public class LevelChunkSection {
    private final LevelChunk chunk;
    private final int bottomY;
    /** Blocks in the slice that are not air. */
    int nonAir;

    LevelChunkSection(LevelChunk chunk, int bottomY, int nonAir) {
        this.chunk = chunk;
        this.bottomY = bottomY;
        this.nonAir = nonAir;
    }

    /** getBlockState(x, y, z): section-local coordinates 0-15 */
    public BlockState m_62982_(int x, int y, int z) {
        // Reads through to the chunk; Minecraft's section stores its own blocks.
        return chunk.get(chunk.m_7697_().m_45604_() + x, bottomY + y, chunk.m_7697_().m_45605_() + z);
    }

    /** hasOnlyAir */
    public boolean m_188008_() { return nonAir == 0; }

}
