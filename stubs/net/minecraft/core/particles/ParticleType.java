// Stand-in for Minecraft's ParticleType: a kind of particle; T is the options it is spawned with.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {}
