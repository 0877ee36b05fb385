/*
 * Holds one frame's sky composition, plus the static slot now that the sky, fog and time-of-day
 * hooks read. frame() runs as each render frame starts. It gathers the aurora's look and each
 * unfinished effect's look, then keeps the single strongest. Until the next frame replaces it,
 * that one look alone shapes the sky colour, the fog colour and the drawn day time. Looks are
 * never blended with each other.
 */
package dev.ss05.halley.client.sky;

import dev.ss05.halley.client.proxima.ProximaFx;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * One composition of the sky for a frame, as an effect asks for it. Amounts run from 0 (none)
 * upward; {@code w}, the fade with distance, is already folded in by whoever builds it.
 *
 * @param cover     how much the sky is covered and tinted
 * @param darken    how much the land darkens (Proxima leaves it 0)
 * @param aurora    the aurora's strength, night times the strongest aurora
 * @param veil      the haze left after an impact
 * @param stars     how much the stars dim (Proxima leaves it 0)
 * @param flash     the sky's flash
 * @param glowAt    unit direction from the camera to the glow
 * @param glow      the glow's strength
 * @param glowSize  the glow's size, 1 for its usual size
 * @param object    a sky object's offset (Proxima leaves it zero)
 * @param fog       how much the fog takes the cover's tint
 * @param seed      the pattern's seed, 0 to 1023
 * @param timeShift ticks the time of day is pushed on, toward sunset and beyond
 * @param flags     which kind of look this is; Proxima's looks carry 0x02
 */
public record SkyLook(float cover, float darken, float aurora, float veil, float stars, float flash,
                      Vec3 glowAt, float glow, float glowSize, Vec3 object, float fog, long seed,
                      float timeShift, int flags) {

    private static final Vec3 TINT = new Vec3(0.70, 0.08, 0.16);
    private static final Vec3 GREEN = new Vec3(0.15, 0.85, 0.45);
    private static final Vec3 HAZE = new Vec3(0.45, 0.40, 0.42);
    private static final Vec3 WHITE = new Vec3(1.0, 1.0, 1.0);

    /** The look of the frame being drawn, or null; chosen as the frame starts. */
    @Nullable public static SkyLook now;

    /** Chooses the frame's look: the strongest of each live Proxima strike's sky and the aurora's. */
    public static void frame(float partial, Vec3 camera) {
        // The aurora asks how dark the sky is, as the day's own time has it.
        now = null;
        List<SkyLook> looks = new ArrayList<>();
        // Asked while now is still null, so dayTime returns the unshifted day and the aurora
        // cannot read last frame's shift.
        looks.add(ProximaFx.aurora(partial, camera));
        for (ProximaFx fx : ProximaFx.active()) if (!fx.finished(partial)) looks.add(fx.sky(partial, camera));
        // strongest skips nulls, so an effect with no look drops out. With nothing left, now stays
        // null and every hook leaves the vanilla values alone.
        now = strongest(looks);
    }

    /** The look with the largest amount (nulls skipped), e.g. a flash of 1.2 over an aurora of 0.9; null for none. */
    @Nullable
    public static SkyLook strongest(List<SkyLook> looks) {
        SkyLook best = null;
        // The strict comparison keeps the earlier of two equal looks, so on a tie the aurora,
        // added first, wins.
        for (SkyLook look : looks) if (look != null && (best == null || look.strength() > best.strength())) best = look;
        return best;
    }

    /** How much it changes the sky: its largest amount. */
    public float strength() {
        // darken and stars are not counted, so a look that only darkens land or dims stars has
        // strength 0.
        return Math.max(Math.max(cover, aurora), Math.max(veil, Math.max(flash, glow)));
    }

    /** The sky's colour under it: tinted by the cover, greened by the aurora, greyed by the veil, whitened by the flash. */
    public Vec3 sky(Vec3 colour) {
        // Cover, veil and flash each pull the colour toward their own colour by an amount capped
        // at 1. The aurora instead adds green uncapped: 0.5 adds (0.075, 0.425, 0.225). The flash
        // comes last, so a flash of 1 or more ends at pure white.
        return colour.m_165921_(TINT, Math.min(1.0F, cover)).m_82549_(GREEN.m_82490_(aurora))
                .m_165921_(HAZE, Math.min(1.0F, veil)).m_165921_(WHITE, Math.min(1.0F, flash));
    }

    /** The fog's colour under the frame's look: its fog share of the tint, the veil and the flash. */
    public static void fog(ViewportEvent.ComputeFogColor event) {
        SkyLook look = now;
        if (look == null) return;
        // Same order as sky(), but the fog amount replaces cover and no green is added, so the
        // aurora never colours the fog.
        Vec3 fog = new Vec3(event.getRed(), event.getGreen(), event.getBlue()).m_165921_(TINT, Math.min(1.0F, look.fog))
                .m_165921_(HAZE, Math.min(1.0F, look.veil)).m_165921_(WHITE, Math.min(1.0F, look.flash));
        event.setRed((float) fog.f_82479_);
        event.setGreen((float) fog.f_82480_);
        event.setBlue((float) fog.f_82481_);
    }

    /** The day time the sky is drawn at, pushed on by the shift of the frame's look. */
    public static long dayTime(long day) {
        // The cast drops the fraction of timeShift, so a shift of 1.9 pushes the day on by 1 tick.
        return now == null ? day : day + (long) now.timeShift;
    }
}
