// Stand-in for Minecraft's ParticleOptions: a particle kind with its settings, as handed to addParticle.
package net.minecraft.core.particles;

/**
 * Minecraft's also declares writeToNetwork and writeToString; only getType is here.
 */
public interface ParticleOptions {
    /** getType: the kind of particle */
    ParticleType<?> m_6012_();
}
