package dev.ss05.halley.compat.mixin;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Opens vanilla's pending block entities (kept as NBT until the chunk makes them), so stale ones can be dropped
 * after the add-on rewrites a chunk's blocks.
 */
@Mixin(ChunkAccess.class)
public interface ChunkAccessMixin {

    /** The live map: removing a key drops that pending block entity. */
    @Accessor("pendingBlockEntities")
    Map<BlockPos, CompoundTag> ss05halley$pendingBlockEntities();
}
