package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for Minecraft's AbstractTexture: a texture with a (made-up) GL id, given on first use. */
public abstract class AbstractTexture {
    /** id, -1 until asked */
    protected int f_117950_ = -1;

    /** getId */
    public int m_117963_() {
        // Unlike the game, there is no render-thread check here.
        if (f_117950_ == -1) f_117950_ = GlStateManager.newId();
        return f_117950_;
    }

    /** load(resources): reads what the texture is made from */
    public abstract void m_6704_(ResourceManager manager) throws IOException;
}
