package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's Heightmap: the kinds of column top; chunks compute them from their blocks. */
public class Heightmap {
    private Heightmap() {}

    /** Stand-in for Heightmap.Types (those used): which blocks count as the top of a column. */
    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()),
        MOTION_BLOCKING(s -> s.m_280555_() || !s.m_60819_().m_76178_()),
        /**
         * Leaves out blocks by a tag, where Minecraft checks for LeavesBlock.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_280555_() || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        /** Plain (vanilla's isOpaque().test): whether this block counts as a column's top. */
        public boolean counts(BlockState state) { return opaque.test(state); }
    }
}
