package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's BlockPos: a block's position, packable into a long (x 26 bits, z 26, y 12). */
public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing(v): the block holding a point */
    public static BlockPos m_274446_(Vec3 v) { return new BlockPos(Mth.m_14107_(v.f_82479_), Mth.m_14107_(v.f_82480_), Mth.m_14107_(v.f_82481_)); }
    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL; }
    /** getX(packed) */
    public static int m_121983_(long p) { return (int) (p << 0 >> 38); }
    /** getY(packed) */
    public static int m_122008_(long p) { return (int) (p << 52 >> 52); }
    /** getZ(packed) */
    public static int m_122015_(long p) { return (int) (p << 26 >> 38); }

    /** asLong */
    public long m_121878_() { return m_121882_(x, y, z); }
    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    /** above */
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    /** below */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    /** immutable */
    public BlockPos m_7949_() { return this; }
    /** mutable: a MutableBlockPos at the same place */
    public MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }

    /** Stand-in for BlockPos.MutableBlockPos: a reusable position. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        /** set(x, y, z) from doubles, floored */
        public MutableBlockPos m_122169_(double x, double y, double z) { return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
        /** setY */
        public MutableBlockPos m_142448_(int y) { this.y = y; return this; }
        /** move(dx, dy, dz) */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }
        /** immutable: a fixed copy */
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
