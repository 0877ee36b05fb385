package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

/** Stand-in for Minecraft's RenderTarget: a framebuffer's size and ids (nothing is drawn into it). */
public abstract class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** frameBufferId (-1 once destroyed) */
    public int f_83920_;
    /** colour texture id */
    protected int colorTexture;

    /** createBuffers(width, height, onOsx): new ids for this size */
    public void m_83950_(int width, int height, boolean onOsx) {
        f_83915_ = width;
        f_83916_ = height;
        // Ids come from a counter with no GL objects behind them; the game creates a real texture
        // and framebuffer here.
        f_83920_ = GlStateManager.newId();
        colorTexture = GlStateManager.newId();
    }

    /** destroyBuffers */
    public void m_83930_() { f_83920_ = -1; colorTexture = -1; }

    /** setClearColor(r, g, b, a) */
    public void m_83931_(float r, float g, float b, float a) {}

    /** clear(onOsx) */
    public void m_83954_(boolean onOsx) {}

    /** setFilterMode(GL filter) */
    public void m_83936_(int mode) {}

    /** bindWrite(setViewport): this becomes the draw framebuffer */
    public void m_83947_(boolean setViewport) {}

    /** getColorTextureId */
    public int m_83975_() { return colorTexture; }
}
