/*
 * Decides what impacts spare. Blocks that carry a block entity are found chunk by chunk by scan
 * and collected into a map keyed by position. Entities that hold things or carry a name are never
 * removable. scan creates its map only on the first find, so a chunk with none costs no allocation
 * and returns null, which callers must handle.
 */
package dev.ss05.halley.world;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * What the strikes leave standing. A protected core is a block that holds a block entity: a chest,
 * a spawner, a beacon, a command block. Carving it away would lose what it holds, so carving and
 * painting keep it where it is.
 */
public final class Protected {
    private Protected() {
    }

    public static boolean is(BlockState state) {
        return state.m_155947_();
    }

    /**
     * The protected blocks of a loaded chunk by {@code BlockPos.asLong}, or null when there are none,
     * as in most chunks. The map is a copy of its own, so builder threads may read it while the
     * chunk changes.
     */
    @Nullable
    public static Long2ObjectMap<BlockState> scan(LevelChunk chunk) {
        Long2ObjectMap<BlockState> found = null;
        LevelChunkSection[] sections = chunk.m_7103_();
        // x0 and z0 shift section-local x and z into world block coordinates when each position is
        // stored below.
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        // Section i starts at 16 × i blocks above the bottom, e.g. section 4 of a world from -64
        // starts at 0. Sections of air only are skipped unread.
        int y0 = chunk.m_141937_();
        for (int i = 0; i < sections.length; i++) {
            // Null sections are skipped as well as empty ones.
            if (sections[i] == null || sections[i].m_188008_()) {
                continue;
            }
            // Every block of a non-empty section is read, 4096 per section.
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockState state = sections[i].m_62982_(x, y, z);
                        if (is(state)) {
                            if (found == null) {
                                found = new Long2ObjectOpenHashMap<>();
                            }
                            // For example, section 5 of a world starting at -64, at local y 3,
                            // lands at -64 + 80 + 3 = 19.
                            found.put(BlockPos.m_121882_(x0 + x, y0 + 16 * i + y, z0 + z), state);
                        }
                    }
                }
            }
        }
        // A non-null result always holds at least one entry.
        return found;
    }

    /**
     * Whether a non-living entity may be discarded by an impact: not when it holds things
     * (chest minecarts, item frames) or was given a name.
     */
    public static boolean removable(Entity entity) {
        // All three checks must pass, so a named entity is kept even when it holds nothing.
        return !(entity instanceof Container) && !(entity instanceof HangingEntity) && !entity.m_8077_();
    }
}
