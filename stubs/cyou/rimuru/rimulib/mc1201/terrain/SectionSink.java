package cyou.rimuru.rimulib.mc1201.terrain;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for RimuLib's section sink: a copy of some chunks' blocks taken on the server thread,
 * edited off it (put, clear), then written back on it, only where the edits changed something.
 */
public final class SectionSink {
    /** Per chunk (ChunkPos long): {minY, maxY} of the span held. */
    private final Long2ObjectMap<int[]> extents;
    /** The covered square: min block x and z, width in blocks. */
    private final int minX, minZ, size;
    /** Sections from this Y up are emptied outright when prepared; MAX_VALUE for none. */
    private final int clearFrom;
    /** The highest Y the sink writes; puts above it are dropped. */
    private final int top;
    /** The blocks as they were, per chunk, indexed (y - minY) * 256 + (z & 15) * 16 + (x & 15). */
    private Long2ObjectMap<BlockState[]> before = new Long2ObjectOpenHashMap<>();
    /** The edited blocks, after prepare. */
    private Long2ObjectMap<BlockState[]> after;

    private SectionSink(Long2ObjectMap<int[]> extents, int minX, int minZ, int size, int clearFrom, int top) {
        this.extents = extents;
        this.minX = minX;
        this.minZ = minZ;
        this.size = size;
        this.clearFrom = clearFrom;
        this.top = top;
    }

    /** Copies the blocks of each chunk's span (within the square) out of the level; server thread. */
    public static SectionSink snapshot(ServerLevel level, Long2ObjectMap<int[]> extents, int minX, int minZ,
                                       int size, int clearFrom, int top) {
        SectionSink sink = new SectionSink(extents, minX, minZ, size, clearFrom, top);
        for (Long2ObjectMap.Entry<int[]> e : extents.long2ObjectEntrySet()) {
            int[] span = sink.span(level, e.getValue());
            e.setValue(span);
            sink.before.put(e.getLongKey(), sink.read(level, e.getLongKey(), span));
        }
        return sink;
    }

    /** Makes the edit buffer from the copy, with the sections from clearFrom up already empty. */
    public void prepare() {
        after = new Long2ObjectOpenHashMap<>();
        BlockState air = Blocks.f_50016_.m_49966_();
        for (Long2ObjectMap.Entry<BlockState[]> e : before.long2ObjectEntrySet()) {
            BlockState[] copy = e.getValue().clone();
            int minY = extents.get(e.getLongKey())[0];
            int from = Math.max(0, clearFrom == Integer.MAX_VALUE ? copy.length : (clearFrom - minY) * 256);
            for (int i = from; i < copy.length; i++) if (copy[i] != null) copy[i] = air;
            after.put(e.getLongKey(), copy);
        }
    }

    /** Puts a block into the buffer (ignored outside the sink or above its top). */
    public void put(int x, int y, int z, BlockState state) {
        int i = index(x, y, z);
        if (i >= 0 && y <= top) after.get(ChunkPos.m_45589_(x >> 4, z >> 4))[i] = state;
    }

    /** Empties a column from y0 to y1 in the buffer. */
    public void clear(int x, int z, int y0, int y1) {
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int y = y0; y <= y1; y++) {
            int i = index(x, y, z);
            if (i >= 0) after.get(ChunkPos.m_45589_(x >> 4, z >> 4))[i] = air;
        }
    }

    /** Whether the level has changed inside the sink since the copy was taken. */
    public boolean stale(ServerLevel level) {
        for (Long2ObjectMap.Entry<BlockState[]> e : before.long2ObjectEntrySet()) {
            BlockState[] now = read(level, e.getLongKey(), extents.get(e.getLongKey()));
            for (int i = 0; i < now.length; i++) if (now[i] != e.getValue()[i]) return true;
        }
        return false;
    }

    /** Writes every block the edits changed into the level; server thread. */
    public void apply(ServerLevel level) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (Long2ObjectMap.Entry<BlockState[]> e : after.long2ObjectEntrySet()) {
            BlockState[] was = before.get(e.getLongKey());
            BlockState[] now = e.getValue();
            int cx = ChunkPos.m_45592_(e.getLongKey()) << 4, cz = ChunkPos.m_45602_(e.getLongKey()) << 4;
            int minY = extents.get(e.getLongKey())[0];
            for (int i = 0; i < now.length; i++) {
                if (now[i] != was[i]) level.m_7731_(at.m_122178_(cx + (i & 15), minY + (i >> 8), cz + (i >> 4 & 15)), now[i], 2);
            }
        }
    }

    /** Drops the copies. */
    public void release(ServerLevel level) {
        before = new Long2ObjectOpenHashMap<>();
        after = null;
    }

    /** The span held, inside the level's build height. */
    private int[] span(ServerLevel level, int[] asked) {
        return new int[] {Math.max(asked[0], level.m_141937_()), Math.min(asked[1], level.m_151558_() - 1)};
    }

    /** The chunk's span as it is now; columns outside the square are null. */
    private BlockState[] read(ServerLevel level, long chunk, int[] span) {
        BlockState[] out = new BlockState[Math.max(0, span[1] - span[0] + 1) * 256];
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        int cx = ChunkPos.m_45592_(chunk) << 4, cz = ChunkPos.m_45602_(chunk) << 4;
        for (int i = 0; i < out.length; i++) {
            int x = cx + (i & 15), z = cz + (i >> 4 & 15);
            if (inside(x, z)) out[i] = level.m_8055_(at.m_122178_(x, span[0] + (i >> 8), z));
        }
        return out;
    }

    /** Whether the column lies in the square. */
    private boolean inside(int x, int z) { return x >= minX && x < minX + size && z >= minZ && z < minZ + size; }

    /** The buffer index of a block, -1 outside the sink. */
    private int index(int x, int y, int z) {
        int[] span = extents.get(ChunkPos.m_45589_(x >> 4, z >> 4));
        if (span == null || !inside(x, z) || y < span[0] || y > span[1]) return -1;
        return (y - span[0]) * 256 + (z & 15) * 16 + (x & 15);
    }
}
