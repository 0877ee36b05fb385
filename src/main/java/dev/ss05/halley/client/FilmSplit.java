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
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Split-screen grid of camera panes.
 *
 * <p>Each pane owns a persistent {@link TextureTarget} viewport. The main render
 * target is blitted down into that viewport at half resolution, and the pane
 * then draws that texture every frame.
 *
 * <p>All timing is in ticks: in over {@link #IN}, then the panes fly apart over
 * {@link #SHATTER} once the end tick is reached.
 */
public final class FilmSplit {

    private static final float IN = 6f;       // ticks to fully appear
    private static final float SHATTER = 14f; // ticks for the panes to fly apart
    private static final float RUN = 28f;     // ticks for one border runner lap

    private record Pane(int color, String code, String name) {}

    private static final List<Pane> PANES = new ArrayList<>();
    private static final List<TextureTarget> FRAMES = new ArrayList<>();
    private static int live = -1;

    private FilmSplit() {}

    /** Start a split: one entry per pane, in fixed stack order. */
    public static void begin(int[] colors, List<String> titles) {
        clear();
        for (int i = 0; i < colors.length; i++) {
            // Missing titles become an empty string, so the pane gets no code and no name.
            String t = i < titles.size() ? titles.get(i) : "";
            // The name is split at the first " · ". With no separator, or a separator at index 0,
            // the code is empty and the whole title becomes the name.
            int dot = t.indexOf(" · ");
            PANES.add(new Pane(colors[i],
                    dot > 0 ? t.substring(0, dot) : "",
                    (dot > 0 ? t.substring(dot + 3) : t).toUpperCase(Locale.ROOT)));
            // A null slot per pane keeps FRAMES index-aligned with PANES until capture fills it.
            FRAMES.add(null);
        }
    }

    public static int count() { return PANES.size(); }

    /** Mark the pane that is currently live; the others are dimmed. */
    public static void live(int i) { live = i; }

    public static int liveIndex() { return live; }

    /**
     * Copy the main render target into pane {@code i}'s viewport at half
     * resolution; the pane then draws this texture every frame.
     */
    public static void capture(int i) {
        // Indices outside the current panes are ignored.
        if (i < 0 || i >= FRAMES.size()) return;
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // The size is halved, with at least 1 pixel per side, so a tiny main target still gives a
        // valid size.
        int w = Math.max(1, main.f_83915_ / 2);
        int h = Math.max(1, main.f_83916_ / 2);
        TextureTarget f = FRAMES.get(i);
        // The viewport is rebuilt whenever the main target's half size changes, for example after
        // a window resize. A 1920x1080 target gives a 960x540 viewport.
        if (f == null || f.f_83915_ != w || f.f_83916_ != h) {
            // The old target gets the same call clear() makes on every frame before it is dropped.
            if (f != null) f.m_83930_();
            f = new TextureTarget(w, h, false, Minecraft.f_91002_);
            f.m_83936_(GL11.GL_LINEAR);
            FRAMES.set(i, f);
        }
        // Main colour → persistent FBO.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, f.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, f.f_83915_, f.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        // Force the copy's alpha to 1: a colour-masked clear keeps the copied RGB.
        RenderSystem.colorMask(false, false, false, true);
        f.m_83931_(0f, 0f, 0f, 1f);
        f.m_83954_(Minecraft.f_91002_);
        RenderSystem.colorMask(true, true, true, true);
        // Leave the main target bound for writing again.
        main.m_83947_(true);
    }

    /**
     * Draw every pane in a grid plus a shared status strip. {@code hit} is the
     * tick the countdown runs to; {@code end} is the tick the panes start to
     * fly apart.
     */
    public static void draw(GuiGraphics g, int w, int h, float tick, float started, float hit, float end) {
        final int n = PANES.size();
        if (n == 0 || tick < started) return;
        final float t = tick - started;
        final float in = smooth(t / IN);
        // This is negative before end and clamps to 0, so nothing flies until the end tick. At 1
        // everything has faded and the draw is skipped.
        final float broken = Mth.m_14036_((tick - end) / SHATTER, 0f, 1f);
        if (broken >= 1f) return; // everything gone

        // All sizes are designed for a 720-pixel-high screen. At 1080 pixels, u = 1.5.
        float u = h / 720f;
        g.m_280262_();

        // Backdrop.
        float backboxA = in * (1f - broken);
        fill(g, 0, 0, w,  h, argb(0x05060C, backboxA));

        // Two rows for four+ feeds, one for three or fewer.
        int rows = n <= 3 ? 1 : 2;
        // The top row takes the larger half. n = 5 gives 3 on top and 2 below; n = 4 gives 2 and
        // 2.
        int top = (n + 1) / rows;
        float margin = 18 * u, gap = 12 * u;
        // The 40u kept free at the bottom is room for the shared status strip.
        float cardH = (h - margin * 2 - 40 * u - gap * (rows - 1)) / rows;
        Font font = Minecraft.m_91087_().f_91062_;

        for (int i = 0; i < n; i++) {
            int row = rows == 1 || i < top ? 0 : 1;
            int inRow = row == 0 ? (rows == 1 ? n : top) : n - top;
            int col = row == 0 ? i : i - top;
            // Width is computed per row, so rows with fewer panes get wider cards.
            float cardW = (w - margin * 2 - gap * (inRow - 1)) / inRow;
            float rx = margin + col * (cardW + gap);
            float ry = margin + row * (cardH + gap);
            float cx = rx + cardW * 0.5f, cy = ry + cardH * 0.5f;

            // Fling each pane outward from the screen centre (and a little
            // down), spin it, fade it.
            float ox = 0, oy = 0, alpha = in * (1f - broken), rot = 0;
            if (broken > 0) {
                float dx = cx - w * 0.5f, dy = cy - h * 0.5f;
                // Clamped to 1 so a pane centred on the screen does not divide by zero.
                float len = Math.max(1f, (float) Math.hypot(dx, dy));
                // The throw grows with broken squared. At broken = 0.5 a pane has moved 0.225 of
                // the screen width, plus 0.075 of the height downward.
                float throwPx = broken * broken * w * 0.9f;
                ox += dx / len * throwPx;
                oy += dy / len * throwPx + broken * broken * h * 0.3f;
                // Alternate panes spin in opposite directions, up to 30 degrees.
                rot = broken * (i % 2 == 0 ? 30f : -30f);
            }

            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(cx + ox, cy + oy, 0);
            pose.m_252781_(Axis.f_252403_.m_252977_(rot));
            float hw = cardW * 0.5f, hh = cardH * 0.5f;
            Pane pane = PANES.get(i);
            TextureTarget frame = FRAMES.get(i);

            boolean isLive = i == live;

            // Backplate, then this pane's captured feed; non-live panes get a
            // slow zoom drift.
            fill(g, -hw, -hh, hw, hh, argb(0x0B0D18, alpha));
            if (frame != null) {
                // Non-live panes drift between zoom 1.00 and 1.04 and never go below 1. The i *
                // 1.7 offset keeps panes out of step.
                float breathe = isLive ? 1.0f
                        : 1.0f + 0.04f * (float) Math.sin(tick * 0.05f + i * 1.7f) * 0.5f + 0.02f;
                image(g, frame, -hw, -hh, hw, hh, cardW / cardH, breathe, alpha);
            }

            // Dim panes that are not live, then a colour gradient over the
            // lower part of the pane.
            if (!isLive && live >= 0) {
                fill(g, -hw, -hh, hw, hh, argb(0x000000, 0.22f * alpha));
            }
            gradient(g, -hw, hh - cardH * 0.45f, hw, hh,
                    argb(pane.color(), 0), argb(pane.color(), 0.45f * alpha));

            // Border: the pane's colour running along its edges.
            border(g, -hw, -hh, hw, hh, 3f * u, pane.color(), tick / RUN, alpha);

            // The live pane gets a solid outline, a blinking dot and a LIVE tag.
            if (isLive) {
                float lc = 1.5f * u;
                fill(g, -hw, -hh, hw, -hh + lc, argb(pane.color(), 0.85f * alpha));
                fill(g, -hw, hh - lc, hw, hh, argb(pane.color(), 0.85f * alpha));
                fill(g, -hw, -hh, -hw + lc, hh, argb(pane.color(), 0.85f * alpha));
                fill(g, hw - lc, -hh, hw, hh, argb(pane.color(), 0.85f * alpha));
                float rec = 0.6f + 0.4f * (float) Math.sin(tick * 0.6f);
                fill(g, -hw + 14 * u, -hh + 14 * u, -hw + 20 * u, -hh + 20 * u,
                        argb(0xFF3B3B, rec * alpha));
                text(g, font, "LIVE", -hw + 24 * u, -hh + 13 * u, 1.1f * u, argb(0xffffff, 0.9f * alpha), true);
            }

            // Labels: code and name bottom-left.
            text(g, font, pane.code(), -hw + 14 * u, hh - 12 * u - 30 * u, 0.9f * u * 1.25f, argb(0xffffff, 0.7f * alpha), false);
            text(g, font, pane.name(), -hw + 14 * u, hh - 12 * u - 20 * u, 2.0f * u, argb(0xF2F0FF, alpha), true);
            // Countdown to the hit tick top-right, then IMPACT.
            String tag = tick >= hit ? "IMPACT"
                    : String.format(Locale.ROOT, "T-%04.1f", Math.max(0, (hit - tick) / 20f));
            float ts = 1.2f * u;
            text(g, font, tag, hw - 14 * u - font.m_92895_(tag) * ts,
                    -hh + 12 * u, ts, argb(0xffffff, 0.8f * alpha), false);
            pose.m_85849_();
        }

        // The shared status strip: one display for the whole grid.
        float sAlpha = in * (1f - broken);
        String head = "SA-00", mid = "STELLAR CONVERGENCE";
        String clock = tick >= hit ? "ALL WEAPONS HIT"
                : String.format(Locale.ROOT, "ALL IMPACTS IN %.1f s", Math.max(0, (hit - tick) / 20f));
        float hs = 1.0f * u, ms = 1.5f * u, ks = 1.0f * u;
        // The title is drawn bold, a pixel wider a glyph, so it is measured bold.
        int midWidth = font.m_92852_(Component.m_237113_(mid).m_130940_(ChatFormatting.BOLD));
        // The 64u of padding is 18u on the left, two 14u gaps, and 18u on the right, matching the
        // px steps below.
        float sw = font.m_92895_(head) * hs + midWidth * ms + font.m_92895_(clock) * ks + 28 * u + 36 * u;
        float sx = (w - sw) * 0.5f, sy = h - margin - 30 * u;
        // Thin outline behind the strip's backing.
        fill(g, sx - 1 * u, sy - 1 * u, sx + sw + 1 * u, sy + 30 * u + 1 * u, argb(0xE6DCFF, 0.4f * sAlpha));
        fill(g, sx, sy, sx + sw, sy + 30 * u, argb(0x05060C, 0.82f * sAlpha));
        float px = sx + 18 * u;
        text(g, font, head, px, sy + 11 * u, hs, argb(0xB9AEE0, sAlpha), false);
        px += font.m_92895_(head) * hs + 14 * u;
        text(g, font, mid, px, sy + 8 * u, ms, argb(0xF2F0FF, sAlpha), true);
        px += midWidth * ms + 14 * u;
        text(g, font, clock, px, sy + 11 * u, ks, argb(0xE6DCFF, sAlpha), false);
    }

    /** Four runners, one per edge; opposite edges run the other way. */
    private static void border(GuiGraphics g, float x0, float y0, float x1, float y1, float t, int color, float phase,
                               float alpha) {
        int line = argb(color, alpha);
        // Only the fractional part of the phase matters, so one lap takes RUN (28) ticks.
        float p = phase - (float) Math.floor(phase);
        runner(g, x0, y0, x1 - x0, t, true, p, line);
        // Opposite edges use 1 - p so they run the other way.
        runner(g, x0, y1 - t, x1 - x0, t, true, 1 - p, line);
        runner(g, x0, y0, y1 - y0, t, false, p, line);
        runner(g, x1 - t, y0, y1 - y0, t, false, 1 - p, line);
    }

    /**
     * One runner along an edge, half an edge long. {@code p} is its start in
     * 0..1 along the edge; when it passes the end it wraps to the start, so it
     * is drawn as up to two segments.
     */
    private static void runner(GuiGraphics g, float x, float y, float len, float t, boolean horizontal, float p, int argb) {
        // Each runner is half an edge long. For len = 100 and p = 0.8 it covers 80..100, then
        // wraps to 0..30.
        float start = p * len;
        float end = start + len * 0.5f;
        segment(g, x, y, start, Math.min(end, len), t, horizontal, argb);
        if (end > len) {
            segment(g, x, y, 0, end - len, t, horizontal, argb);
        }
    }

    private static void segment(GuiGraphics g, float x, float y, float a0, float a1, float t, boolean horizontal, int argb) {
        if (horizontal) fill(g, x + a0, y, x + a1, y + t, argb);
        else fill(g, x, y + a0, x + t, y + a1, argb);
    }

    private static void text(GuiGraphics g, Font font, String s, float x, float y, float scale, int argb, boolean bold) {
        // Empty strings and near-invisible alpha (below 4 of 255) are not drawn.
        if (s.isEmpty() || (argb >>> 24) < 4) return;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(scale, scale, 1);
        Component c = bold ? Component.m_237113_(s).m_130940_(ChatFormatting.BOLD) : Component.m_237113_(s);
        g.m_280614_(font, c, 0, 0, argb, false);
        pose.m_85849_();
        g.m_280262_();
    }

    public static void clear() {
        // Must run on the render thread. It is also called at the start of begin.
        RenderSystem.assertOnRenderThread();
        for (TextureTarget f : FRAMES) if (f != null) f.m_83930_();
        FRAMES.clear();
        PANES.clear();
        live = -1;
    }

    /** Draw a feed viewport into a card, cover-fit and centred, pushed in by
     *  {@code zoom}. */
    private static void image(GuiGraphics g, TextureTarget frame, float x0, float y0, float x1, float y1,
                              float cardAspect, float zoom, float alpha) {
        float texAspect = frame.f_83915_ / (float) Math.max(1, frame.f_83916_);
        float uSpan = 1f, vSpan = 1f;
        // Cover-fit crops the axis that overhangs. A 16:9 feed (1.78) in a 1.2 card keeps uSpan =
        // 1.2 / 1.78 ≈ 0.67 of the width.
        if (cardAspect < texAspect) uSpan = cardAspect / texAspect; else vSpan = texAspect / cardAspect;
        // A zoom below 1 is ignored, so the spans never exceed the texture.
        uSpan /= Math.max(1f, zoom);
        vSpan /= Math.max(1f, zoom);
        float u0 = 0.5f - uSpan * 0.5f, u1 = 0.5f + uSpan * 0.5f;
        float v0 = 0.5f - vSpan * 0.5f, v1 = 0.5f + vSpan * 0.5f;

        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, frame.m_83975_());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // The top corners sample v1 and the bottom corners v0, so the image is flipped vertically
        // relative to the card's y axis.
        bb.m_252986_(m, x0, y0, 0).m_7421_(u0, v1).m_85950_(1, 1, 1, alpha).m_5752_();
        bb.m_252986_(m, x0, y1, 0).m_7421_(u0, v0).m_85950_(1, 1, 1, alpha).m_5752_();
        bb.m_252986_(m, x1, y1, 0).m_7421_(u1, v0).m_85950_(1, 1, 1, alpha).m_5752_();
        bb.m_252986_(m, x1, y0, 0).m_7421_(u1, v1).m_85950_(1, 1, 1, alpha).m_5752_();
        BufferBuilder.RenderedBuffer mesh = bb.m_231168_();
        // Nothing is uploaded when the builder returns no mesh.
        if (mesh != null) {
            BufferUploader.m_231202_(mesh);
        }
    }

    private static void fill(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        // Fully transparent colours and empty or inverted rectangles are skipped.
        if ((argb >>> 24) == 0 || x1 <= x0 || y1 <= y0) return;
        // m_280509_ takes int coords — scale a 64x64 quad instead.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x0, y0, 0);
        // Scales a 64x64 integer quad to the exact float rectangle.
        pose.m_85841_((x1 - x0) / 64f, (y1 - y0) / 64f, 1);
        g.m_280509_(0, 0, 64, 64, argb);
        pose.m_85849_();
        g.m_280262_();
    }

    private static void gradient(GuiGraphics g, float x0, float y0, float x1, float y1, int a, int b) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x0, y0, 0);
        pose.m_85841_((x1 - x0) / 64f, (y1 - y0) / 64f, 1);
        g.m_280024_(0, 0, 64, 64, a, b);
        pose.m_85849_();
        g.m_280262_();
    }

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to 0..255, and any alpha bits in rgb are dropped.
        return Mth.m_14045_((int) (alpha * 255), 0, 255) << 24 | (rgb & 0xFFFFFF);
    }

    private static float hash(int n) {
        int x = n * 0x27d4eb2d;
        x ^= x >>> 15;
        x *= 0x2c1b3c6d;
        x ^= x >>> 12;
        return (x & 0xFFFF) / 65535f;
    }

    /**
     * Smoothstep on a value clamped to 0..1. At half of IN (3 ticks), it gives 0.5.
     */
    private static float smooth(float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * (3 - 2 * t);
    }
}
