// Stand-in for Minecraft's ParticleType: a kind of particle; T is the options it is spawned with.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String id;

    /** Plain: a kind named by its id ("electric_spark"), which the console prints in place of a registry lookup. */
    public ParticleType(String id) { this.id = id; }

    /**
     * Prints the id here; Minecraft's ParticleType has no such toString.
     */
    @Override public String toString() { return id; }
}
