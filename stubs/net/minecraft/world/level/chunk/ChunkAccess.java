package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's ChunkAccess: a chunk's position and its pending block entities (saved data waiting for their block). */
public abstract class ChunkAccess implements BlockGetter {
    /** chunkPos */
    protected final ChunkPos f_187604_;
    /** pendingBlockEntities: by position (the add-on's accessor mixin reaches this field) */
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();

    protected ChunkAccess(ChunkPos pos) { f_187604_ = pos; }

    /** getPos */
    public ChunkPos m_7697_() { return f_187604_; }
}
