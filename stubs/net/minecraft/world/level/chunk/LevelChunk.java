package net.minecraft.world.level.chunk;

import java.util.Arrays;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Stand-in for Minecraft's LevelChunk: one 16x16 column of the flat world. Blocks come from the generator
 * (bedrock at -64, stone to 59, dirt 60-62, grass at 63, air above) unless changed; only changes are stored.
 */
public class LevelChunk extends ChunkAccess {
    /** The top block the generator puts in every column. */
    private static final int GENERATED_TOP = 63;
    private final Level level;
    /** Changed blocks by packed position; a block set back to what the generator makes is dropped from here. */
    private final Long2ObjectOpenHashMap<BlockState> changed = new Long2ObjectOpenHashMap<>();
    /** Per column (z * 16 + x): the highest y ever changed, so height scans start there. */
    private final int[] tops = new int[256];
    private final LevelChunkSection[] sections;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        Arrays.fill(tops, Integer.MIN_VALUE);
        sections = new LevelChunkSection[level.m_141928_() >> 4];
        for (int i = 0; i < sections.length; i++) {
            int bottom = level.m_141937_() + i * 16;
            int solid = 0;
            for (int y = bottom; y < bottom + 16; y++) if (!generated(y).m_60795_()) solid += 256;
            sections[i] = new LevelChunkSection(this, bottom, solid);
        }
    }

    /** The flat world's block at height y. */
    public static BlockState generated(int y) {
        return (y == -64 ? Blocks.f_50752_ : y >= -64 && y < 60 ? Blocks.f_50069_ : y >= 60 && y < 63 ? Blocks.f_50493_
                : y == GENERATED_TOP ? Blocks.f_50440_ : Blocks.f_50016_).m_49966_();
    }

    /** getBlockState */
    @Override
    public BlockState m_8055_(BlockPos pos) { return get(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    /** getSections: bottom to top, 16 blocks each */
    public LevelChunkSection[] m_7103_() { return sections; }

    /** getMinBuildHeight */
    public int m_141937_() { return level.m_141937_(); }

    BlockState get(int x, int y, int z) {
        // Unchanged positions come from generated(y), not from stored section data as in
        // Minecraft.
        BlockState s = changed.get(BlockPos.m_121882_(x, y, z));
        return s != null ? s : generated(y);
    }

    /** setBlockState(pos, state, isMoving): the previous state, or null when nothing changed */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        BlockState was = get(x, y, z);
        if (was == state) return null;
        long key = BlockPos.m_121882_(x, y, z);
        if (state == generated(y)) changed.remove(key); else changed.put(key, state);
        if (was.m_60795_() != state.m_60795_()) sections[(y - level.m_141937_()) >> 4].nonAir += state.m_60795_() ? -1 : 1;
        int col = (z & 15) * 16 + (x & 15);
        tops[col] = Math.max(tops[col], y);
        // A block without a block entity drops any pending one kept for its position.
        if (!state.m_155947_()) pendingBlockEntities.remove(pos.m_7949_());
        // No onRemove or onPlace calls and no light or heightmap updates happen here, all of which
        // Minecraft's setBlockState does.
        return was;
    }

    /** getHeight(type, x, z): the y of the column's top block of that kind, minBuildHeight - 1 for none */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        int min = level.m_141937_();
        // Scans the column down on every call instead of reading stored heightmaps as Minecraft
        // does.
        for (int y = Math.max(GENERATED_TOP, tops[(z & 15) * 16 + (x & 15)]); y >= min; y--) {
            if (type.counts(get(x, y, z))) return y;
        }
        return min - 1;
    }
}
