package com.mojang.blaze3d.shaders;

/** Stand-in for Minecraft's shader Uniform: takes the values set (no program reads them here). */
public class Uniform {
    /** set(x) */
    public void m_5985_(float x) {}
    /** set(x, y, z) */
    public void m_5889_(float x, float y, float z) {}
    /** set(x, y, z, w) */
    public void m_5805_(float x, float y, float z, float w) {}
}
