package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in for Minecraft's BushBlock: small plants (grass, flowers); none of the stand-in's blocks is one. */
public class BushBlock extends Block {
    /**
     * No placement or survival rule here, unlike Minecraft's BushBlock, which needs suitable soil
     * below.
     */
    public BushBlock(BlockBehaviour.Properties properties) { super(properties); }
}
