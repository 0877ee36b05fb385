package org.lwjgl.opengl;

/**
 * Stand-in for LWJGL's GL30 (the real one needs LWJGL's natives and a GL context): its constants as
 * called; calls reach no GL.
 */
public final class GL30 {
    /** GL_READ_FRAMEBUFFER */
    public static final int GL_READ_FRAMEBUFFER = 36008;
    /** GL_DRAW_FRAMEBUFFER */
    public static final int GL_DRAW_FRAMEBUFFER = 36009;

    private GL30() {}

    /** glGenerateMipmap(target): the bound texture's mip chain (nothing to make here) */
    public static void glGenerateMipmap(int target) {}
}
