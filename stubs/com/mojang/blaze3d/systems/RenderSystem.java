package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's RenderSystem: keeps the render state the code sets (blend, depth, cull,
 * masks, shader, textures, colour, fog, matrices) and counts draws. Nothing reaches GL.
 */
public class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final float[] CLEAR_COLOR = {0, 0, 0, 0};
    private static final boolean[] COLOR_MASK = {true, true, true, true};
    /** texture per sampler slot: a ResourceLocation or an Integer id */
    public static final Map<Integer, Object> TEXTURES = new HashMap<>();
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276633_;
    private static ShaderInstance shader;
    private static float fogStart;
    private static double clearDepth = 1.0;
    /** blend on, depth test on, depth writes on, culling on, scissor on */
    public static boolean blend, depthTest = true, depthMask = true, cull = true, scissor;
    /** blend function as GL values: src rgb, dst rgb, src alpha, dst alpha */
    public static final int[] BLEND_FUNC = {770, 771, 1, 0};
    /** blend equation (GL value) */
    public static int blendEquation = 0x8006;
    /** draw calls and vertices "drawn" so far, and clears made */
    public static int draws, vertices, clears;

    /** count one draw of n vertices */
    public static void drawn(int n) { draws++; vertices += n; }

    /** getShaderFogStart */
    public static float getShaderFogStart() { return fogStart; }
    /** setShaderFogStart */
    public static void setShaderFogStart(float start) { fogStart = start; }
    /** getShaderColor: the live array, as in the game */
    public static float[] getShaderColor() { return SHADER_COLOR; }
    /** setShaderColor(r, g, b, a) */
    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }
    /** depthMask(write) */
    public static void depthMask(boolean on) { depthMask = on; }
    /** enableDepthTest */
    public static void enableDepthTest() { depthTest = true; }
    /** disableDepthTest */
    public static void disableDepthTest() { depthTest = false; }
    /** enableCull */
    public static void enableCull() { cull = true; }
    /** disableCull */
    public static void disableCull() { cull = false; }
    /** enableBlend */
    public static void enableBlend() { blend = true; }
    /** disableBlend */
    public static void disableBlend() { blend = false; }
    /** disableScissor */
    public static void disableScissor() { scissor = false; }
    /** defaultBlendFunc: SRC_ALPHA, ONE_MINUS_SRC_ALPHA, ONE, ZERO */
    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }
    /** blendFunc(src, dst) for colour and alpha alike */
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendFuncSeparate(src, dst, src, dst);
    }
    /** blendFuncSeparate(src rgb, dst rgb, src alpha, dst alpha) */
    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
                                         GlStateManager.SourceFactor srcA, GlStateManager.DestFactor dstA) {
        BLEND_FUNC[0] = srcRgb.value; BLEND_FUNC[1] = dstRgb.value; BLEND_FUNC[2] = srcA.value; BLEND_FUNC[3] = dstA.value;
    }
    /** blendEquation(GL mode) */
    public static void blendEquation(int mode) { blendEquation = mode; }
    /** colorMask(r, g, b, a) */
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {
        COLOR_MASK[0] = r; COLOR_MASK[1] = g; COLOR_MASK[2] = b; COLOR_MASK[3] = a;
    }
    /** clearColor(r, g, b, a) */
    public static void clearColor(float r, float g, float b, float a) {
        CLEAR_COLOR[0] = r; CLEAR_COLOR[1] = g; CLEAR_COLOR[2] = b; CLEAR_COLOR[3] = a;
    }
    /** clearDepth(value) */
    public static void clearDepth(double depth) { clearDepth = depth; }
    /** clear(mask, onOsx): counted */
    public static void clear(int mask, boolean onOsx) { clears++; }
    /** setShader(supplier): the shader for the next draws */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    /** getShader */
    public static ShaderInstance getShader() { return shader; }
    /** setShaderTexture(slot, texture location) */
    public static void setShaderTexture(int slot, ResourceLocation texture) { TEXTURES.put(slot, texture); }
    /** setShaderTexture(slot, texture id) */
    public static void setShaderTexture(int slot, int id) { TEXTURES.put(slot, id); }
    /** bindTexture(id) */
    public static void bindTexture(int id) { GlStateManager.boundTexture = id; }
    /** setProjectionMatrix(matrix, sorting) */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting order) {
        projection = new Matrix4f(matrix);
        sorting = order;
    }
    /** getModelViewStack */
    public static PoseStack getModelViewStack() { return MODEL_VIEW; }
    /** applyModelViewMatrix: the stack's top becomes the shaders' model-view (nothing to upload here) */
    public static void applyModelViewMatrix() {}
    /** assertOnRenderThread: everything here runs on the one thread */
    public static void assertOnRenderThread() {}
}
