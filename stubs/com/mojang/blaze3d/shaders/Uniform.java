package com.mojang.blaze3d.shaders;

/** Stand-in for Minecraft's shader Uniform: keeps the values last set (up to four floats). */
public class Uniform {
    /** uniform name */
    public final String name;
    /** values set, as floats */
    public final float[] values = new float[4];

    public Uniform(String name) { this.name = name; }

    /** set(x) */
    public void m_5985_(float x) { values[0] = x; }
    /** set(x, y, z) */
    public void m_5889_(float x, float y, float z) { values[0] = x; values[1] = y; values[2] = z; }
    /** set(x, y, z, w) */
    public void m_5805_(float x, float y, float z, float w) { m_5889_(x, y, z); values[3] = w; }
}
