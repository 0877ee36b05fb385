package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for Minecraft's RenderTarget: a framebuffer's size, ids, clear colour and filter, kept as state. */
public abstract class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** frameBufferId (-1 once destroyed) */
    public int f_83920_;
    /** whether it has a depth buffer */
    public final boolean useDepth;
    /** colour texture id */
    protected int colorTexture;
    /** clear colour r, g, b, a */
    public final float[] clearChannels = {1, 1, 1, 0};
    /** texture filter mode (GL value) */
    public int filterMode;

    protected RenderTarget(boolean useDepth) { this.useDepth = useDepth; }

    /** createBuffers(width, height, onOsx): new ids for this size */
    public void m_83950_(int width, int height, boolean onOsx) {
        f_83915_ = width;
        f_83916_ = height;
        f_83920_ = GlStateManager.newId();
        colorTexture = GlStateManager.newId();
    }

    /** destroyBuffers */
    public void m_83930_() { f_83920_ = -1; colorTexture = -1; }

    /** setClearColor(r, g, b, a) */
    public void m_83931_(float r, float g, float b, float a) {
        clearChannels[0] = r; clearChannels[1] = g; clearChannels[2] = b; clearChannels[3] = a;
    }

    /** clear(onOsx): binds for writing and clears with the clear colour */
    public void m_83954_(boolean onOsx) {
        m_83947_(true);
        RenderSystem.clearColor(clearChannels[0], clearChannels[1], clearChannels[2], clearChannels[3]);
        RenderSystem.clear(0x4100, onOsx);
    }

    /** setFilterMode(GL filter) */
    public void m_83936_(int mode) { filterMode = mode; }

    /** bindWrite(setViewport): this becomes the draw framebuffer */
    public void m_83947_(boolean setViewport) { GlStateManager._glBindFramebuffer(0x8CA9, f_83920_); }

    /** getColorTextureId */
    public int m_83975_() { return colorTexture; }
}
