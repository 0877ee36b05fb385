// Stand-in for Minecraft's ParticleTypes: the particle kinds the code spawns (the comments give each its role in
// the add-on's effects).
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /** a flame (debris, burning trees, burn embers) */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType();
    /** a lava spark off a burning tree top */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType();
    /** large smoke (debris) */
    public static final SimpleParticleType f_123756_ = new SimpleParticleType();
    /** ash under the burn */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
    /** smoke from charred ground */
    public static final SimpleParticleType f_123777_ = new SimpleParticleType();
    /** falling ash */
    public static final SimpleParticleType f_123790_ = new SimpleParticleType();
    /** BLOCK: bits of a block */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();
    /** steam over hot water */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType();
    /** pale ash in a radiation zone */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType();
    /** EXPLOSION_EMITTER: the big impact blast */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType();
    /** an electric spark (solar residue, sparking wires) */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType();
    /** a small flame */
    public static final SimpleParticleType f_175834_ = new SimpleParticleType();
}
