/*
 * Gives a named texture id to an offscreen target that code paints into and then samples like any
 * other texture. The first begin makes the target and registers a wrapper with the texture
 * manager, so the id resolves to the target's colour texture. begin and end bracket the painting:
 * begin makes this target the one being drawn to, and end switches back to the game's main target.
 */
package dev.ss05.halley.client.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * An offscreen target that is painted into and then bound like any texture, by its id. The
 * target is made on the first {@link #begin}, so nothing touches the GPU before it is needed.
 */
public final class BakedTexture {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    /**
     * Null until the first begin. It is then made and registered once, and reused on every later
     * call.
     */
    private TextureTarget target;

    public BakedTexture(ResourceLocation id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /** Draws into this texture from now on, cleared to transparent when asked. */
    public RenderTarget begin(boolean clear) {
        if (target == null) {
            target = new TextureTarget(width, height, true, Minecraft.f_91002_);
            // Registering the wrapper under id is what lets later binds of the id sample this
            // target's pixels.
            Minecraft.m_91087_().m_91097_().m_118495_(id, new Shown(target));
        }
        target.m_83947_(true);
        if (clear) {
            // Clears to transparent black, so strokes from the last frame do not build up.
            target.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
            target.m_83954_(Minecraft.f_91002_);
        }
        return target;
    }

    /** Draws into the game's own target again; harmless without a {@link #begin}. */
    public void end() {
        // Binds the main target whatever state this one is in, so calling it without begin does no
        // harm.
        Minecraft.m_91087_().m_91385_().m_83947_(true);
    }

    public ResourceLocation location() {
        return id;
    }

    /** The target's colour texture as the texture manager sees it. */
    private static final class Shown extends AbstractTexture {
        private final RenderTarget target;

        Shown(RenderTarget target) {
            this.target = target;
        }

        @Override
        public int m_117963_() {
            // Hands over the target's colour texture, so the texture manager binds the painted
            // pixels for this id.
            return target.m_83975_();
        }

        @Override
        public void m_6704_(ResourceManager manager) {
            // Nothing to load: the pixels are painted each frame.
        }
    }
}
