/*
 * Adds two random effects each time its per-block hook runs with a random source: about one call
 * in three a particle appears just above the top face, and about one call in forty a quiet sound
 * plays from the block's centre.
 */
package dev.ss05.halley.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that gives off occasional particles above its top face and, now and then, a quiet ambient sound.
 */
public final class SolarResidueBlock extends Block {
    public SolarResidueBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // m_188503_(3) gives 0, 1 or 2, so this branch runs about a third of the time; x and z add
        // a random fraction of a block, and y sits 0.02 above the top face.
        if (random.m_188503_(3) == 0) {
            double x = pos.m_123341_() + random.m_188500_();
            double y = pos.m_123342_() + 1.02;
            double z = pos.m_123343_() + random.m_188500_();
            // Drift is up to 0.05 either way horizontally and 0 to 0.1 upward.
            level.m_7106_(ParticleTypes.f_175830_, x, y, z, (random.m_188500_() - 0.5) * 0.1, random.m_188500_() * 0.1, (random.m_188500_() - 0.5) * 0.1);
        }
        if (random.m_188503_(40) == 0) {
            // Volume is fixed at 0.4 and pitch varies from 0.5 up to 0.9.
            level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.4F, 0.5F + random.m_188501_() * 0.4F, false);
        }
    }
}
