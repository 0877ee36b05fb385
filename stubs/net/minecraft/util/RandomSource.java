package net.minecraft.util;

import java.util.Random;

/** Stand-in for Minecraft's RandomSource: a seeded java.util.Random underneath. */
public class RandomSource {
    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    /** create(): a fresh randomly seeded source */
    public static RandomSource m_216327_() { return new RandomSource(System.nanoTime() ^ Double.doubleToLongBits(Math.random())); }
    /** create(seed) */
    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }

    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }
    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }
    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
    /** nextLong */
    public long m_188505_() { return random.nextLong(); }
    /** nextGaussian */
    public double m_188583_() { return random.nextGaussian(); }
}
