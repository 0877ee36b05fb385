package dev.ss05.halley.client;

import dev.ss05.halley.client.render.GlowBatch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/// A convergence drawn in the world: a sigil on the ground around the target,
/// a spiral converging on it before the hit, and a shock ring after it.
public final class ConvergenceView {
    private static final int STARLIGHT = 0xE6DCFF;

    /// How long the spiral runs before the hit, in ticks.
    private static final double SPIRAL = 60.0;

    /// How long the shock ring runs after the hit, in ticks.
    private static final double SHOCK = 60.0;

    /// Every live convergence, culled when read.
    private static final List<ConvergenceView> ACTIVE = new ArrayList<>();

    private final Vec3 target;
    private final long startAt;
    private final long hitAt;
    private final int[] colors;
    private final Vec3[] points;
    /// Whether the array's points are drawn at their own positions around the target.
    private final boolean ring;
    private final double radius;

    private ConvergenceView(Vec3 target, long startAt, long hitAt, int[] colors, Vec3[] points, boolean ring) {
        // Points get the same 0.08 lift in sigil, so marks and lines match the centre's height.
        this.target = target.m_82520_(0, 0.08, 0);
        this.startAt = startAt;
        this.hitAt = hitAt;
        // An empty palette becomes one color. This keeps every per-color loop and the modulo in
        // shock away from n = 0.
        this.colors = colors.length == 0 ? new int[]{STARLIGHT} : colors;
        this.points = points;
        this.ring = ring;
        // In ring mode the radius reaches past the furthest point.
        var d = 0.0;
        for (var p : points) d = Math.max(d, Math.hypot(p.f_82479_ - target.f_82479_, p.f_82481_ - target.f_82481_));
        // For example, a furthest point 30 blocks out gives a radius of 42. Without ring mode the
        // radius is a fixed 24.
        this.radius = ring ? d + 12.0 : 24.0;
    }

    public static void start(Vec3 target, long now, long hitAt, int[] colors, Vec3[] points, boolean ring) {
        ACTIVE.add(new ConvergenceView(target, now, hitAt, colors, points, ring));
    }

    /// Every live convergence, spent ones culled as they are read.
    public static List<ConvergenceView> active(long now) {
        // There are 20 ticks of grace on each side, so entries go 80 ticks after the hit. Ones
        // starting over 20 ticks ahead are dropped too.
        ACTIVE.removeIf(v -> now > v.hitAt + SHOCK + 20 || now < v.startAt - 20);
        return ACTIVE;
    }

    public static boolean any() {
        return !ACTIVE.isEmpty();
    }

    public static void clearAll() {
        ACTIVE.clear();
    }

    public void render(GlowBatch out, double t) {
        var since = t - startAt; // ticks since the start
        var toHit = hitAt - t; // ticks until the hit when positive
        var after = t - hitAt; // ticks since the hit
        // The phases overlap so they cross-fade: the sigil runs until 4 ticks past the hit, the
        // spiral from 60 before to 2 after, and the shock from the hit on.
        if (after < 4) sigil(out, since, toHit);
        if (toHit < SPIRAL && after < 2) spiral(out, toHit);
        if (after >= 0) shock(out, after);
    }

    // === the draw ===========================================================

    private void sigil(GlowBatch out, double since, double toHit) {
        var n = colors.length;
        // Fades in from the start and out just after the hit.
        var in = smooth(since / 20.0) * (1.0F - smooth(-toHit / 4.0));
        // The last beat: the array gathers inward and brightens as the hit nears.
        var close = smooth((20 - toHit) / 20.0);
        var r = radius * (1.0 - 0.45 * close); // the array closes in over the last second
        var bright = 0.55F + 0.45F * close; // ...and brightens
        var flat = new Vec3(1, 0, 0);

        // the ring itself, brighter as it closes
        out.flat(target, flat, r, r, 1, 0, STARLIGHT, 0.5F * in * bright);
        out.flat(target, flat, r * 0.9, r * 0.9, 1, 1, STARLIGHT, 0.35F * in * bright);

        // The arcs turn slowly, and each lights up in turn.
        var spin = since * 0.006;
        // Arcs light one after another, spread over the run minus 40 ticks and held to 4–20 ticks
        // apart. A 100-tick run with 3 colors gives 20; with 12 colors it gives 5.
        var lightEvery = Math.max(4.0, Math.min(20.0, (hitAt - startAt - 40.0) / n));

        // One arc per color, broken into dashes.
        for (var k = 0; k < n; k++) {
            var lit = smooth((since - 6 - k * lightEvery) / 10.0) * in;
            if (lit <= 0) continue;

            var from = spin + Math.PI * 2 * k / n;
            var span = Math.PI * 2 / n * 0.82; // leaves a gap to the next arc
            // Integer division, at least 3 dashes: 4 colors give 6, 12 colors give 3.
            var sub = Math.max(3, 24 / n);
            for (var j = 0; j < sub; j++) {
                var a0 = from + span * j / sub;
                var a1 = from + span * (j + 0.8) / sub; // a stroke, not a dot
                var p0 = onCircle(a0, r * 0.8); // the arcs sit inside the ring
                var p1 = onCircle(a1, r * 0.8);
                dash(out, p0, p1, 0.55 + 0.25 * close, colors[k], 0.95F * lit * bright);
            }
        }

        // The bright centre mark, with a pulsing glow above it.
        out.flat(target, flat, 6.0, 6.0, 6, 0, 0xFFFFFF, 0.85F * in);
        var perch = 1.5;
        out.billboard(target.m_82520_(0, perch, 0), 2.5 + 2.5 * close, 0, 0, STARLIGHT,
                0.7F * in * (0.7F + 0.3F * (float) Math.sin(since * (0.2 + 0.8 * close))), 0);
        if (ring) {
            // Only as many marks are drawn as there are both colors and points.
            for (var k = 0; k < Math.min(n, points.length); k++) {
                var lit = smooth((since - 6 - k * lightEvery) / 10.0) * in;
                // a mark at each point, with a dotted line back to the target
                var p = points[k].m_82520_(0, 0.08, 0);
                out.flat(p, flat, 5.0, 5.0, 6, 0, colors[k], 0.9F * lit);
                var steps = 8;
                for (var j = 0; j < steps; j++) {
                    var a = target.m_165921_(p, (double) j / steps);
                    var b = target.m_165921_(p, (j + 0.6) / steps);
                    dash(out, a, b, 0.35, colors[k], 0.6F * lit);
                }
            }
        }
    }

    /// The spiral before the hit: sparks descending and tightening toward
    /// their home points, with a column over the target.
    private void spiral(GlowBatch out, double toHit) {
        var p = Mth.m_14008_(toHit / SPIRAL, 0.0, 1.0); // 1 = spiral start, 0 = the hit
        var in = smooth((SPIRAL - toHit) / 10.0); // fades in over the first ten ticks
        var n = colors.length;
        for (var k = 0; k < n; k++) {
            // In ring mode each color spirals down onto its own point.
            var home = ring && k < points.length ? points[k] : target;
            for (var j = 0; j < 3; j++) {
                // Three sparks per color, a third of a slot apart. They wind two full turns as p
                // falls from 1 to 0.
                var angle = Math.PI * 2 * (k + j / 3.0) / n
                        + (1.0 - p) * Math.PI * 4.0;

                // The orbit starts wide and pinches shut as it falls.
                var r = radius * 1.6 * p + 1.0;
                // The height drops quadratically, from 114 at the start to 4 at the hit.
                var at = home.m_82520_(Math.cos(angle) * r, 4.0 + 110.0 * p * p,
                        Math.sin(angle) * r);
                out.billboard(at, 1.4 + 2.2 * (1.0 - p), 2, 0, colors[k], 0.95F * in, angle);
                out.billboard(at, 3.5, 0, 1, colors[k], 0.35F * in, 0);
            }
        }
        // One bright column over the target, growing as the hit nears.
        out.column(target, 40.0 + 220.0 * (1.0 - p), 0.5 + 1.2 * (1.0 - p), 3, 0, STARLIGHT, 0.7F * in);
    }

    private void shock(GlowBatch out, double after) {
        // A white flash that fades over eight ticks.
        var flash = 1.0F - smooth(after / 8.0);
        out.billboard(target.m_82520_(0, 3, 0), 30.0 * (1.0 + after * 0.3), 0, 0, 0xFFFFFF, flash, 0);

        // By now the flash has been dark since tick 8, so nothing more is drawn.
        if (after > SHOCK) return;

        // The scorch: a widening disc that fades out.
        var k = 0.9F * (1.0F - smooth(after / 50.0));
        var spread = 8.0 + after * 5.0;
        out.flat(target, new Vec3(1, 0, 0), spread * 0.92, spread * 0.92, 9, 0, STARLIGHT, 0.5F * k);

        // The ring: segments blending from one color into the next around it.
        var pieces = 64;
        var n = colors.length;
        for (var j = 0; j < pieces; j++) {
            var a0 = Math.PI * 2 * j / pieces;
            var a1 = Math.PI * 2 * (j + 1) / pieces;
            // along runs from 0 to n around the ring, so each color blends into the next and the
            // last wraps into the first.
            var along = (double) j / pieces * n;
            var hue = mix(colors[(int) along % n], colors[((int) along + 1) % n], (float) (along - Math.floor(along)));
            dash(out, onCircle(a0, spread), onCircle(a1, spread), 1.2 + after * 0.04, hue, k);
        }
    }

    // === helpers ============================================================

    /// Ground position on the circle around the target at a given angle.
    private Vec3 onCircle(double angle, double radius) {
        return target.m_82520_(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
    }

    /// One flat stroke laid along the horizontal segment from a to b.
    private static void dash(GlowBatch out, Vec3 a, Vec3 b, double thick, int color, float alpha) {
        var d = new Vec3(b.f_82479_ - a.f_82479_, 0, b.f_82481_ - a.f_82481_);
        var len = d.m_82553_();
        // This guard also keeps the division by len below from reaching zero.
        if (len < 1.0e-6 || alpha <= 0.003F) return;
        d = d.m_82490_(1.0 / len);
        // The width axis is the stroke's perpendicular. The second extent is half the length,
        // taken from the midpoint.
        out.flat(a.m_165921_(b, 0.5), new Vec3(-d.f_82481_, 0, d.f_82479_), thick, len * 0.5, 8, 0, color, alpha);
    }

    /// Per-channel blend of two packed RGBs.
    private static int mix(int a, int b, float t) {
        var r = Math.round(Mth.m_14179_(t, (a >> 16) & 0xff, (b >> 16) & 0xff));
        var g = Math.round(Mth.m_14179_(t, (a >> 8) & 0xff, (b >> 8) & 0xff));
        var c = Math.round(Mth.m_14179_(t, a & 0xff, b & 0xff));
        // The result is plain 0xRRGGBB; any high byte of the inputs is dropped.
        return (r << 16) | (g << 8) | c;
    }

    /// Smoothstep of x clamped to [0, 1].
    private static float smooth(double x) {
        var u = Mth.m_14008_(x, 0.0, 1.0);
        // smooth(0.5) is 0.5, and the slope is zero at both ends.
        return (float) (u * u * (3 - 2 * u));
    }
}
