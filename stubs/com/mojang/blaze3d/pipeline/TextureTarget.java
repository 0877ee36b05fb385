package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's TextureTarget: an offscreen RenderTarget of a given size. */
public class TextureTarget extends RenderTarget {
    /** TextureTarget(width, height, useDepth, onOsx) */
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        // useDepth is dropped; the game also makes a depth buffer when it is true.
        m_83950_(width, height, onOsx);
    }
}
