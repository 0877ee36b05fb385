package cyou.rimuru.rimulib.mc1201.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for RimuLib's screen effects: one frame's post-effect values, which the effects write and PostFxRenderer applies. */
public final class ScreenFx {
    /** Screen jitter, 0..1. */
    public float shake;
    /** Colour fringing. */
    public float aberration;
    /** Radial blur towards the centre. */
    public float zoomBlur;
    /** Glow strength, and its radius. */
    public float bloom, bloomRadius;
    /** Colour drained, 0..1. */
    public float desaturate;
    /** Flash colour (0xRRGGBB, weighted mix) and strength, capped at 1. */
    public int flashColor;
    public float flash;
    /** Vignette colour and strength, capped at 1. */
    public int vignetteColor;
    public float vignette;
    /** Stopped-world strength and the frame rate it stutters at. */
    public float stopped, stoppedFps;
    /** Shock rings: {strength, mode, u, v} each, u and v the screen point 0..1. */
    public final List<float[]> impacts = new ArrayList<>();

    /** Adds a flash: strengths add, colours mix by strength. */
    public void addFlash(int rgb, float amount) {
        flashColor = mix(flashColor, flash, rgb, amount);
        flash = Math.min(1.0F, flash + amount);
    }

    /** Adds a vignette: strengths add, colours mix by strength. */
    public void addVignette(int rgb, float amount) {
        vignetteColor = mix(vignetteColor, vignette, rgb, amount);
        vignette = Math.min(1.0F, vignette + amount);
    }

    /** Adds a shock ring at a screen point. */
    public void addImpact(float strength, int mode, float u, float v) { impacts.add(new float[] {strength, mode, u, v}); }

    /** The values that are on, e.g. "shake 0.40 bloom 0.80/12.0 flash #FFFFFF 0.50". */
    @Override public String toString() {
        StringBuilder s = new StringBuilder();
        if (shake > 0) s.append(String.format(Locale.ROOT, " shake %.2f", shake));
        if (aberration > 0) s.append(String.format(Locale.ROOT, " aberration %.2f", aberration));
        if (zoomBlur > 0) s.append(String.format(Locale.ROOT, " zoomBlur %.2f", zoomBlur));
        if (bloom > 0) s.append(String.format(Locale.ROOT, " bloom %.2f/%.1f", bloom, bloomRadius));
        if (desaturate > 0) s.append(String.format(Locale.ROOT, " desaturate %.2f", desaturate));
        if (flash > 0) s.append(String.format(Locale.ROOT, " flash #%06X %.2f", flashColor, flash));
        if (vignette > 0) s.append(String.format(Locale.ROOT, " vignette #%06X %.2f", vignetteColor, vignette));
        if (stopped > 0) s.append(String.format(Locale.ROOT, " stopped %.2f@%.0ffps", stopped, stoppedFps));
        for (float[] i : impacts) s.append(String.format(Locale.ROOT, " impact %.2f mode %d at %.2f,%.2f", i[0], (int) i[1], i[2], i[3]));
        return s.length() == 0 ? "none" : s.substring(1);
    }

    /** Colour a (weight wa) mixed with colour b (weight wb). */
    private static int mix(int a, float wa, int b, float wb) {
        if (wa + wb <= 0) return b;
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            float c = ((a >> shift & 255) * wa + (b >> shift & 255) * wb) / (wa + wb);
            out |= Math.round(c) << shift;
        }
        return out;
    }
}
