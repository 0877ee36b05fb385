package net.minecraft.world.level.block;

/** Stand-in for Minecraft's EntityBlock: marks blocks that carry a block entity (none of the stand-in's blocks do). */
public interface EntityBlock {
}
