package org.lwjgl.opengl;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for LWJGL's GL30 (the real one needs LWJGL's natives and a GL context): its constants as
 * called, and mipmaps made for the bound texture, remembered instead of drawn.
 */
public final class GL30 {
    /** GL_READ_FRAMEBUFFER */
    public static final int GL_READ_FRAMEBUFFER = 36008;
    /** GL_DRAW_FRAMEBUFFER */
    public static final int GL_DRAW_FRAMEBUFFER = 36009;
    /** texture ids whose mip chain was made */
    public static final Set<Integer> MIPMAPPED = new HashSet<>();

    private GL30() {}

    /** glGenerateMipmap(target): the bound texture's mip chain */
    public static void glGenerateMipmap(int target) { MIPMAPPED.add(GlStateManager.boundTexture); }
}
