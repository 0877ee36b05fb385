package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's GlStateManager: hands out object ids; it never calls GL (there is no GL context here). */
public class GlStateManager {
    /**
     * Ids only climb from 1 and are never reused, whereas GL may hand out a deleted name again.
     */
    private static int nextId = 1;

    /** a fresh object id (textures, framebuffers) */
    public static int newId() { return nextId++; }

    /** _glBindFramebuffer(target, id) */
    public static void _glBindFramebuffer(int target, int framebuffer) {}

    /** _glBlitFrameBuffer(src rect, dst rect, mask, filter) */
    public static void _glBlitFrameBuffer(int x0, int y0, int x1, int y1, int dx0, int dy0, int dx1, int dy1,
                                          int mask, int filter) {}

    /** _texParameter(target, name, value) on the bound texture */
    public static void _texParameter(int target, int name, int value) {}

    /** Blend source factors. */
    public enum SourceFactor { ONE, ZERO, SRC_ALPHA }

    /** Blend destination factors. */
    public enum DestFactor { ONE, ZERO, ONE_MINUS_SRC_ALPHA }
}
