/*
 * Maps glow sprites to cells of one 16 × 2 atlas texture. Callers check ready before drawing. They
 * wrap a vertex consumer in a Sink, which turns each vertex's cell-local UV into atlas UV while
 * writing position, UV and colour in the order the position-texture-colour format needs.
 */
package dev.ss05.halley.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.ss05.halley.HalleyAddon;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * The glow sprites' atlas: one texture of 16 cells across and 2 down. The column is the sprite
 * (0 soft glow, 1 ring, 2 spark, 3 column, 6 centre mark, 8 stroke, 9 scorch disc), the row its
 * variant (0 sharp, 1 soft).
 */
public final class GlowAtlas {

    private static final ResourceLocation LOCATION = HalleyAddon.id("textures/misc/glow_atlas.png");
    private static final int COLUMNS = 16;
    private static final int ROWS = 2;

    /** Set once the texture manager has the atlas. */
    private static boolean ready;

    private GlowAtlas() {}

    /** Whether the atlas texture is loaded; asked until it is. */
    public static boolean ready() {
        // The texture manager is asked on each call until the atlas is there. After that the
        // cached true is returned and the manager is not asked again.
        if (!ready) ready = Minecraft.m_91087_().m_91097_().m_118506_(LOCATION) != null;
        return ready;
    }

    public static ResourceLocation location() {
        return LOCATION;
    }

    /** A consumer that takes glow vertices with cell UVs and writes them with atlas UVs. */
    public static Sink sink(VertexConsumer out) {
        return new Sink(out);
    }

    /** Writes position, atlas UV and colour, in that order, for a position-texture-colour mesh. */
    public record Sink(VertexConsumer out) {
        /**
         * One vertex; {@code u} and {@code v} run 0..1 across the cell. For example, sprite 2,
         * variant 1 at u = v = 0.5 lands at (2.5 / 16, 1.5 / 2).
         */
        void vertex(double x, double y, double z, int sprite, int variant, float u, float v, int rgb, float alpha) {
            // Alpha is clamped to 0..1 before scaling: 1.3 gives 255, and 0.5 rounds 127.5 up to
            // 128.
            int a = Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F);
            // floorMod wraps sprite and variant indices that fall outside the grid, so sprite 17
            // uses column 1 and sprite -1 uses column 15.
            out.m_5483_(x, y, z)
                    .m_7421_((Math.floorMod(sprite, COLUMNS) + u) / COLUMNS, (Math.floorMod(variant, ROWS) + v) / ROWS)
                    .m_6122_(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, a)
                    .m_5752_();
        }
    }
}
