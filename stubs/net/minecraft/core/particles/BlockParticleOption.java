// Stand-in for Minecraft's BlockParticleOption: a particle showing bits of a block.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    /**
     * The block state is dropped here; Minecraft's keeps it for getState.
     */
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; }

    /** getType */
    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
}
