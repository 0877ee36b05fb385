/*
 * Draws the HUD for a Halley strike from its effect's clock: a centred status line across the top,
 * and a framed marker over the incoming comet while the marker setting is on. Both read the effect
 * time for the frame from HalleyFx, return early outside the window they cover, and sample the
 * plan's comet path at that time. Distances and speeds go through length and speed, which read the
 * imperial setting on every call, so a change to the config shows on the next frame.
 */
package dev.ss05.halley.client;

import dev.ss05.halley.HalleyPlan;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Halley's HUD: the read-out of the comet's distance, speed and time to impact across the top, and
 * the marker on the comet while it comes in.
 */
public final class HalleyHud {

    /**
     * One opaque ARGB colour shared by the status line, the marker's frame and the marker's label.
     */
    private static final int COLOR = 0xFFBFE8FF;
    /** The field of view the marker is projected with, in degrees (the game's default). */
    private static final double FOV = 70.0;

    private HalleyHud() {
    }

    /**
     * One line centred 10 from the top: before the impact "Halley  0.23 km  ·  805 km/h  ·  T-1.7 s",
     * after it the blast's reach, in miles and mph while imperial units are on.
     */
    public static void world(GuiGraphics gui, HalleyFx fx, float partial, int width) {
        float t = fx.time(partial);
        HalleyPlan plan = fx.plan;
        // Nothing is drawn before the effect starts or once the plan's duration has passed; at t
        // equal to duration the line still shows.
        if (t < 0.0F || t > plan.duration) {
            return;
        }
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        String line;
        if (t < plan.impact) {
            // Blocks are metres and a tick a twentieth of a second: 12 blocks a tick is 864 km/h.
            double speed = plan.comet(t + 1.0).m_82554_(plan.comet(t)) * 20.0 * 3.6;
            // Speed comes from the plan's path one tick ahead, not from a measured velocity. The
            // countdown is ticks left over 20: with 34 ticks to impact it shows T-1.7 s.
            line = String.format(Locale.ROOT, "Halley  %s  ·  %s  ·  T-%.1f s", length(camera.m_82554_(plan.comet(t))),
                    speed(speed), (plan.impact - t) / 20.0);
        } else {
            // From impact until the duration ends, the line shows the blast's reach at t instead
            // of the comet.
            line = "Halley  impact  ·  blast " + length(plan.blastRadius(t));
        }
        Font font = Minecraft.m_91087_().f_91062_;
        // The line is centred by subtracting its rendered width, so it stays centred whichever
        // units and digits it has.
        gui.m_280056_(font, line, (width - font.m_92895_(line)) / 2, 10, COLOR, true);
    }

    /** The comet marked where it shows on screen, with its distance under it, while the marker is on. */
    public static void marker(GuiGraphics gui, HalleyFx fx, float partial, int width, int height) {
        float t = fx.time(partial);
        // The marker stops at impact, while the status line carries on into the blast.
        if (!HalleyClientConfig.cometMarker() || t < 0.0F || t >= fx.plan.impact) {
            return;
        }
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 comet = fx.plan.comet(t);
        Vec3 d = comet.m_82546_(camera.m_90583_());
        Vector3f forward = camera.m_253058_(), up = camera.m_253028_(), left = camera.m_252775_();
        // Depth is the offset projected on the camera's forward axis; the next two projections use
        // the left and up axes in the same way.
        double depth = d.f_82479_ * forward.x() + d.f_82480_ * forward.y() + d.f_82481_ * forward.z();
        // Behind the camera there is nothing to mark.
        if (depth <= 0.001) {
            return;
        }
        // The tangent of half the vertical field of view sets the vertical scale. The horizontal
        // scale multiplies it by width / height.
        double tan = Math.tan(Math.toRadians(FOV) / 2.0);
        // Negated so that a positive value is right of centre. With width 800, height 600 and
        // across / depth 0.35, the scale is 0.700 × 1.333 and the mark lands at 400 × (1 + 0.375)
        // = 550.
        double across = -(d.f_82479_ * left.x() + d.f_82480_ * left.y() + d.f_82481_ * left.z());
        double high = d.f_82479_ * up.x() + d.f_82480_ * up.y() + d.f_82481_ * up.z();
        // Kept 8 in from the edges: a comet straight ahead is marked at the centre.
        int x = (int) Math.round(Math.max(8, Math.min(width - 8, width / 2.0 * (1.0 + across / depth / (tan * width / height)))));
        // The bottom limit is height - 20 rather than height - 8, so the distance label drawn 8
        // below the mark still fits on screen.
        int y = (int) Math.round(Math.max(8, Math.min(height - 20, height / 2.0 * (1.0 - high / depth / tan))));
        // Four one-pixel bars make a hollow 10 × 10 square round (x, y), one bar for each side.
        gui.m_280509_(x - 5, y - 5, x + 5, y - 4, COLOR);
        gui.m_280509_(x - 5, y + 4, x + 5, y + 5, COLOR);
        gui.m_280509_(x - 5, y - 4, x - 4, y + 4, COLOR);
        gui.m_280509_(x + 4, y - 4, x + 5, y + 4, COLOR);
        Font font = Minecraft.m_91087_().f_91062_;
        String label = length(d.m_82553_());
        int w = font.m_92895_(label);
        // Centred under the mark, but kept on screen.
        gui.m_280056_(font, label, Math.max(2, Math.min(width - w - 2, x - w / 2)), y + 8, COLOR, true);
    }

    /** Blocks as km, or miles while imperial: 1234 gives "1.23 km" or "0.77 mi". */
    static String length(double blocks) {
        return HalleyClientConfig.imperial()
                ? String.format(Locale.ROOT, "%.2f mi", blocks / 1609.344)
                : String.format(Locale.ROOT, "%.2f km", blocks / 1000.0);
    }

    /** km/h as is, or mph while imperial: 864 km/h gives "537 mph". */
    static String speed(double kmh) {
        return HalleyClientConfig.imperial()
                ? String.format(Locale.ROOT, "%.0f mph", kmh / 1.609344)
                : String.format(Locale.ROOT, "%.0f km/h", kmh);
    }
}
