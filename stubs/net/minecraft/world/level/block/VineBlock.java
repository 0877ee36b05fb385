package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's VineBlock: vines hanging on walls; none of the stand-in's blocks is one. */
public class VineBlock extends Block {
    /**
     * Defines none of Minecraft's per-face properties (up, north, east, south, west).
     */
    public VineBlock(BlockBehaviour.Properties properties) { super(properties); }
}
