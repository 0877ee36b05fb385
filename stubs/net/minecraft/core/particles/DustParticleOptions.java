// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle, colour as RGB 0..1 and a size.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /**
     * Colour and size are dropped here; Minecraft's keeps both.
     */
    public DustParticleOptions(Vector3f color, float scale) {}

    /** getType: DUST */
    @Override public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123811_; }
}
