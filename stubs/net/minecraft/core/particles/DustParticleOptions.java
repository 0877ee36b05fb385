// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle, colour as RGB 0..1 and a size.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /** DUST: the particle kind these options spawn */
    static final ParticleType<DustParticleOptions> DUST = new ParticleType<>();
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override public ParticleType<DustParticleOptions> m_6012_() { return DUST; }

}
