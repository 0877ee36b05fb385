package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's RenderSystem: nothing reaches GL. It keeps what the code reads back (shader, shader
 * colour, fog start, model-view stack) and counts the vertices drawn; state nobody reads (blend, depth, cull, masks,
 * clear values, textures, projection) is set into nothing.
 */
public class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final PoseStack MODEL_VIEW = new PoseStack();
    /**
     * setShader fills this at once on any thread; the game defers a call made off the render
     * thread and applies it later on that thread.
     */
    private static ShaderInstance shader;
    private static float fogStart;
    /** vertices "drawn" so far */
    public static int vertices;

    /** count one draw of n vertices */
    public static void drawn(int n) { vertices += n; }

    /** getShaderFogStart */
    public static float getShaderFogStart() { return fogStart; }
    /** setShaderFogStart */
    public static void setShaderFogStart(float start) { fogStart = start; }
    /** getShaderColor: the live array, as in the game */
    public static float[] getShaderColor() { return SHADER_COLOR; }
    /** setShaderColor(r, g, b, a) */
    public static void setShaderColor(float r, float g, float b, float a) {
        // Stored at once from any thread; the game records calls from other threads and applies
        // them later on the render thread.
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }
    /** depthMask(write) */
    public static void depthMask(boolean on) {}
    /** enableDepthTest */
    public static void enableDepthTest() {}
    /** disableDepthTest */
    public static void disableDepthTest() {}
    /** enableCull */
    public static void enableCull() {}
    /** disableCull */
    public static void disableCull() {}
    /** enableBlend */
    public static void enableBlend() {}
    /** disableBlend */
    public static void disableBlend() {}
    /** disableScissor */
    public static void disableScissor() {}
    /** defaultBlendFunc: SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO */
    public static void defaultBlendFunc() {}
    /** blendFunc(src, dst) for colour and alpha alike */
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {}
    /** blendFuncSeparate(src rgb, dst rgb, src alpha, dst alpha) */
    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) {}
    /** blendEquation(GL mode) */
    public static void blendEquation(int mode) {}
    /** colorMask(r, g, b, a) */
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    /** clearColor(r, g, b, a) */
    public static void clearColor(float r, float g, float b, float a) {}
    /** clearDepth(value) */
    public static void clearDepth(double depth) {}
    /** clear(mask, onOsx) */
    public static void clear(int mask, boolean onOsx) {}
    /** setShader(supplier): the shader for the next draws */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    /** getShader */
    public static ShaderInstance getShader() { return shader; }
    /** setShaderTexture(slot, texture location) */
    public static void setShaderTexture(int slot, ResourceLocation texture) {}
    /** setShaderTexture(slot, texture id) */
    public static void setShaderTexture(int slot, int id) {}
    /** bindTexture(id) */
    public static void bindTexture(int id) {}
    /** setProjectionMatrix(matrix, sorting) */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting order) {}
    /** getModelViewStack */
    public static PoseStack getModelViewStack() { return MODEL_VIEW; }
    /** applyModelViewMatrix: the stack's top becomes the shaders' model-view (nothing to upload here) */
    public static void applyModelViewMatrix() {}
    /** assertOnRenderThread: everything here runs on the one thread */
    public static void assertOnRenderThread() {}
}
