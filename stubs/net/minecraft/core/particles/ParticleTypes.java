// Stand-in for Minecraft's ParticleTypes: the particle kinds the code spawns (the comments give each its role in
// the add-on's effects).
package net.minecraft.core.particles;

/**
 * These kinds are plain objects registered nowhere; Minecraft's are registered in the particle
 * type registry.
 */
public final class ParticleTypes {
    private ParticleTypes() {}

    /** a flame (debris, burning trees, burn embers) */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    /** a lava spark off a burning tree top */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("lava");
    /** large smoke (debris) */
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("large_smoke");
    /** ash under the burn */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("ash");
    /** smoke from charred ground */
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("smoke");
    /** falling ash */
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("falling_ash");
    /** BLOCK: bits of a block */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
    /** DUST: coloured dust (DustParticleOptions) */
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>("dust");
    /** steam over hot water */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("steam");
    /** pale ash in a radiation zone */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("white_ash");
    /** EXPLOSION_EMITTER: the big impact blast */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("explosion_emitter");
    /** an electric spark (solar residue, sparking wires) */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("electric_spark");
    /** a small flame */
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("small_flame");
}
