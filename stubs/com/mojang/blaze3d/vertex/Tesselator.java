package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's Tesselator: the one shared builder. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(2097152);

    /** getInstance */
    public static Tesselator m_85913_() { return INSTANCE; }

    /** getBuilder: the shared BufferBuilder */
    public BufferBuilder m_85915_() { return builder; }
}
