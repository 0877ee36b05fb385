package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's GlStateManager: hands out object ids and remembers the bound framebuffers
 * and texture parameters. It never calls GL (there is no GL context here).
 */
public class GlStateManager {
    private static int nextId = 1;
    /** framebuffer bound per target (GL_READ_FRAMEBUFFER, GL_DRAW_FRAMEBUFFER, ...) */
    public static final Map<Integer, Integer> FRAMEBUFFERS = new HashMap<>();
    /** texture parameters set, keyed "texture/param" */
    public static final Map<String, Integer> TEX_PARAMS = new HashMap<>();
    /** the texture bound now */
    public static int boundTexture;
    /** blits done so far */
    public static int blits;

    /** a fresh object id (textures, framebuffers) */
    public static int newId() { return nextId++; }

    /** _glBindFramebuffer(target, id) */
    public static void _glBindFramebuffer(int target, int framebuffer) { FRAMEBUFFERS.put(target, framebuffer); }

    /** _glBlitFrameBuffer(src rect, dst rect, mask, filter): counted */
    public static void _glBlitFrameBuffer(int x0, int y0, int x1, int y1, int dx0, int dy0, int dx1, int dy1,
                                          int mask, int filter) {
        blits++;
    }

    /** _texParameter(target, name, value) on the bound texture */
    public static void _texParameter(int target, int name, int value) { TEX_PARAMS.put(boundTexture + "/" + name, value); }

    /** Blend source factors with their GL values. */
    public enum SourceFactor {
        ONE(1), ZERO(0), SRC_ALPHA(770);

        /** GL constant */
        public final int value;

        SourceFactor(int value) { this.value = value; }
    }

    /** Blend destination factors with their GL values. */
    public enum DestFactor {
        ONE(1), ZERO(0), ONE_MINUS_SRC_ALPHA(771);

        /** GL constant */
        public final int value;

        DestFactor(int value) { this.value = value; }
    }
}
