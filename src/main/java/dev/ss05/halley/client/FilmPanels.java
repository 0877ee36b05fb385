package dev.ss05.halley.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Freeze-frame wall of screenshots. Each {@link #freeze} copies the current
 * main render target into a half-size texture that slides from full screen
 * into its grid cell; {@link #draw} lays the panels out and, once a shatter
 * time is given, flings them all outward while they fade.
 *
 * <p>{@link #endOfFrame} runs the {@link #frame} hook with a fresh GUI
 * projection and model-view, after resetting common GL state.
 */
public final class FilmPanels {

    /** Slide-in duration once a panel is frozen. */
    private static final float SLIDE = 7F;
    /** Duration of the shatter animation. */
    private static final float SHATTER = 14F;
    private static final int BORDER = 0xFFFFFFFF;

    private record Panel(TextureTarget frame, int color, float frozenAt) {}

    private static final List<Panel> PANELS = new ArrayList<>();
    private static int slots;

    /** Draw callback run by {@link #endOfFrame}; {@code null} disables it. */
    public static volatile Consumer<GuiGraphics> frame;

    private FilmPanels() {}

    /** Restores GUI render state and runs the pending {@link #frame} hook, if a level is loaded. */
    public static void endOfFrame() {
        // Read the volatile field once so the null check and the call below see the same hook even
        // if another thread swaps it.
        Consumer<GuiGraphics> hook = frame;
        var mc = Minecraft.m_91087_();
        if (hook == null || mc.f_91073_ == null) return;
        RenderTarget fb = mc.m_91385_();
        // Reset state that earlier rendering may have left behind.
        fb.m_83947_(true);
        RenderSystem.depthMask(false);
        RenderSystem.depthMask(true);
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.disableScissor();
        RenderSystem.enableCull();
        RenderSystem.disableCull();
        RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
        RenderSystem.defaultBlendFunc();
        RenderSystem.clearDepth(1.0D);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        var shader = RenderSystem.getShader();
        if (shader != null) shader.m_173362_();
        BufferUploader.m_231208_();
        VertexBuffer.m_85931_();
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        var window = mc.m_91268_();
        // Width and height are in GUI units, e.g. a 1920-pixel window at scale 2 gives 960.
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0F, (float) (window.m_85441_() / window.m_85449_()),
                (float) (window.m_85442_() / window.m_85449_()), 0F, 1000F, 21000F), VertexSorting.f_276633_);
        var view = RenderSystem.getModelViewStack();
        view.m_85836_();
        view.m_166856_();
        // Shifting by -11000 puts GUI depth 0 midway between the 1000 and 21000 clip planes.
        view.m_252880_(0F, 0F, -11000F);
        RenderSystem.applyModelViewMatrix();
        // The pop in finally restores the model-view even when the hook throws, keeping push and
        // pop paired.
        try {
            var g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
            hook.accept(g);
            g.m_280262_();
        } finally {
            view.m_85849_();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /** Clears the wall and allows up to {@code count} panels (at least one). */
    public static void begin(int count) {
        clear();
        // A count of zero or less still gives one slot.
        slots = Math.max(1, count);
    }

    /** Frames frozen on the current wall. */
    public static int frozen() {
        return PANELS.size();
    }

    /**
     * Copies the current main render target into a new half-size panel, unless
     * every slot is already filled.
     */
    public static void freeze(GuiGraphics g, int color, float now) {
        // Extra freezes are dropped; after clear() slots is 0, so nothing freezes until begin().
        if (PANELS.size() >= slots) return;
        // Flush pending GUI draws before the frame is copied.
        g.m_280262_();
        var live = Minecraft.m_91087_().m_91385_();
        // Half size in each axis, e.g. 1920×1080 gives 960×540; the max keeps a 1-pixel side from
        // becoming 0.
        var panel = new TextureTarget(Math.max(1, live.f_83915_ / 2), Math.max(1, live.f_83916_ / 2), false, Minecraft.f_91002_);
        panel.m_83936_(GL11.GL_LINEAR);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, live.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, panel.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, live.f_83915_, live.f_83916_,
                0, 0, panel.f_83915_, panel.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        // Everything written while only alpha is enabled must come before the mask is restored, or
        // later draws lose their RGB.
        RenderSystem.colorMask(false, false, false, true);
        panel.m_83931_(0F, 0F, 0F, 1F); // only alpha is written: force the copy opaque
        panel.m_83954_(Minecraft.f_91002_);
        RenderSystem.colorMask(true, true, true, true);
        live.m_83947_(true);
        PANELS.add(new Panel(panel, color, now));
    }

    /**
     * Draws the wall for this frame.
     *
     * @param shatterAt when all panels start flying apart; {@code NaN} keeps
     *                  the wall intact
     */
    public static void draw(GuiGraphics g, int w, int h, float now, float shatterAt) {
        if (PANELS.isEmpty()) return;
        int cols = Mth.m_14165_(Math.sqrt(slots)); // widest-first: 1→1×1, 2→2×1, 3..4→2×2, 5..6→3×2
        int rows = Mth.m_14167_((float) slots / cols); // bottom row left partial until filled
        float gap = h * 0.012F;
        float cellW = (w - gap * (cols + 1)) / cols;
        float cellH = (h - gap * (rows + 1)) / rows;
        // Shatter progress from 0 to 1, e.g. shatterAt 10 and now 17 gives 0.5.
        float s = Float.isNaN(shatterAt) ? 0F : Mth.m_14036_((now - shatterAt) / SHATTER, 0F, 1F);
        // A finished shatter draws nothing, but the textures stay allocated until clear().
        if (s >= 1F) return;
        // Flush pending GUI draws so they stay beneath the directly drawn panel images.
        g.m_280262_();
        for (int i = 0; i < PANELS.size(); i++) {
            Panel p = PANELS.get(i);
            int col = i % cols;
            int row = i / cols;
            float cx = gap + col * (cellW + gap) + cellW * 0.5F;
            float cy = gap + row * (cellH + gap) + cellH * 0.5F;
            // per-index rotation so the wall doesn't read as a grid
            float rot = ((i * 37) % 7 - 3) * 0.6F; // -1.8°..+1.8°
            // slide in from stage centre
            float t = smooth((now - p.frozenAt) / SLIDE);
            // At t 0 the panel covers the whole stage; at t 1 it sits in its cell.
            float x = Mth.m_14179_(t, w * 0.5F, cx);
            float y = Mth.m_14179_(t, h * 0.5F, cy);
            float pw = Mth.m_14179_(t, w, cellW);
            float ph = Mth.m_14179_(t, h, cellH);
            float rz = Mth.m_14179_(t, 0F, rot);
            // While shattering, panels fly outward from the centre, spin in
            // alternating directions and fade out.
            if (s > 0F) {
                float dx = cx - w * 0.5F;
                float dy = cy - h * 0.5F;
                // A panel centred on the stage, as with a single slot, has zero offset; the floor
                // of 1 avoids dividing by zero.
                float len = Math.max(1F, (float) Math.hypot(dx, dy));
                // Quadratic, so the flight speeds up: at s 0.5 the panel has moved 0.225 of the
                // width.
                float fly = s * s * w * 0.9F;
                x += dx / len * fly;
                y += dy / len * fly + s * s * h * 0.3F; // arc downwards
                // Even and odd panels spin opposite ways, reaching ±40° at the end.
                rz += s * (i % 2 == 0 ? 40F : -40F);
            }
            float shatterAlpha = 1F - s;

            PoseStack ms = g.m_280168_();
            ms.m_85836_();
            ms.m_252880_(x, y, 0F);
            ms.m_252781_(Axis.f_252403_.m_252977_(rz));
            // border: thin film-strip white, wider bottom band carrying the panel colour
            float bd = Math.max(2F, h * 0.006F);
            // The border is drawn first and covered by the image, so only a margin of width bd
            // shows.
            fill(g, -pw * 0.5F - bd, -ph * 0.5F - bd, pw * 0.5F + bd, ph * 0.5F + bd, fade(BORDER, shatterAlpha));
            // The band reaches 1.5 bd below the white border; the colour is forced opaque before
            // fading.
            fill(g, -pw * 0.5F - bd, ph * 0.5F, pw * 0.5F + bd, ph * 0.5F + bd * 2.5F, fade(0xFF000000 | p.color, shatterAlpha));
            image(g, p.frame, -pw * 0.5F, -ph * 0.5F, pw * 0.5F, ph * 0.5F, shatterAlpha);
            ms.m_85849_();
        }
    }

    /** Drop all frames and return to an empty wall. */
    public static void clear() {
        // Frees GL targets, so this must run on the render thread.
        RenderSystem.assertOnRenderThread();
        for (Panel p : PANELS) p.frame.m_83930_();
        PANELS.clear();
        slots = 0;
    }

    // --- quads -------------------------------------------------------------

    private static void image(GuiGraphics g, TextureTarget target, float x0, float y0, float x1, float y1, float alpha) {
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, target.m_83975_());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // flip V: GL framebuffer textures are sampled bottom-up
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        b.m_252986_(m, x0, y0, 0).m_7421_(0, 1).m_85950_(1, 1, 1, alpha).m_5752_();
        b.m_252986_(m, x0, y1, 0).m_7421_(0, 0).m_85950_(1, 1, 1, alpha).m_5752_();
        b.m_252986_(m, x1, y1, 0).m_7421_(1, 0).m_85950_(1, 1, 1, alpha).m_5752_();
        b.m_252986_(m, x1, y0, 0).m_7421_(1, 1).m_85950_(1, 1, 1, alpha).m_5752_();
        BufferUploader.m_231202_(b.m_231175_());
    }

    private static void fill(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        // fractional-size bars: scale a 64×64 integer fill onto the target rectangle
        PoseStack ms = g.m_280168_();
        ms.m_85836_();
        ms.m_252880_(x0, y0, 0F);
        ms.m_85841_((x1 - x0) / 64F, (y1 - y0) / 64F, 1F);
        g.m_280509_(0, 0, 64, 64, argb);
        ms.m_85849_();
        // Flush after every fill: image() draws its quad immediately, so batched fills must reach
        // the target first or they would land on top of the picture.
        g.m_280262_();
    }

    /** Scale a 0xAARRGGBB alpha channel. */
    private static int fade(int argb, float alpha) {
        // The alpha channel is scaled, e.g. 0xFF at 0.5 gives 127; the clamp keeps out-of-range
        // alpha inside a byte.
        return Mth.m_14045_((int) ((argb >>> 24) * alpha), 0, 255) << 24 | (argb & 0x00FFFFFF);
    }

    private static float smooth(float x) {
        float t = Mth.m_14036_(x, 0F, 1F);
        // Ease with zero slope at both ends; input 0.25 gives 0.15625.
        return t * t * (3F - 2F * t);
    }
}
