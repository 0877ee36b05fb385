package dev.ss05.halley;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/// The shared choreography of the event: evaluated from the same seed and tick
/// by the server and by the client renderer, so both agree on the geometry.
///
/// Phase clock, in ticks.
public final class ProximaPlan {
    /**
     * Phase ticks must stay ascending and inside DURATION. FLASH is the tick
     * ProximaParams.startTick gives natural events.
     */
    public static final int PRESS = 7;
    public static final int ASCENT = 32;
    public static final int ORBIT = 59;
    public static final int WARP = 100;
    public static final int SPACE = 124;
    public static final int IRIS = 172;
    public static final int LENS = 216;
    public static final int POWER = 230;
    public static final int BEAM = 290;
    public static final int EARTH = 310;
    public static final int GATE = 317;
    public static final int FLASH = 350;
    public static final int FRONT = 386;
    public static final int HUSH = 498;
    public static final int IMPACT = 510;
    public static final int DURATION = 840;

    public static final int WAVE_TICKS = 130;
    public static final double FRONT_RADIUS = 2600.0;

    public final Vec3 target;
    public final long seed;
    public final ProximaParams params;

    private final float wobbleA, wobbleB;

    public ProximaPlan(Vec3 target, long seed, ProximaParams params) {
        this.target = target;
        this.seed = seed;
        this.params = params;
        // Bits 0–15 and 16–31 of the seed give two independent phases in [0, 2π]. frontDirection
        // uses bits 32–47, so the three never share bits.
        this.wobbleA = (float) (((seed & 0xFFFF) / 65535.0) * Math.PI * 2.0);
        this.wobbleB = (float) ((((seed >>> 16) & 0xFFFF) / 65535.0) * Math.PI * 2.0);
    }

    public double horizontal(double x, double z) {
        return Math.hypot(x - target.f_82479_, z - target.f_82481_);
    }

    /// Angular wobble of the boundary: two seeded sine terms of 7 and 4 percent.
    public double edge(double x, double z) {
        var angle = Math.atan2(z - target.f_82481_, x - target.f_82479_);
        // The factor stays between 0.89 and 1.11.
        return 1.0 + 0.07 * Math.sin(3.0 * angle + wobbleA) + 0.04 * Math.sin(7.0 * angle + wobbleB);
    }

    /// Bowl depth under a horizontal distance: zero at the rim, full at
    /// ground zero.
    public double bowlDepth(double horizontal) {
        var k = horizontal / params.bowlRadius();
        // The bowl is parabolic. At half the radius it is three quarters deep: 4.5 for a depth of
        // 6.
        return k >= 1.0 ? 0.0 : params.depth() * (1.0 - k * k);
    }

    /// The wave's radius at a given tick: zero before impact, then easing out
    /// to [#waveReach] over [#WAVE_TICKS].
    public double waveRadius(double tick) {
        if (tick < IMPACT) return 0.0;
        // The wave overshoots the scorch radius by 12 percent. It eases out, reaching 75 percent
        // of its reach halfway through, 65 ticks after impact.
        var reach = params.scorchRadius() * 1.12;
        var k = Math.min(1.0, (tick - IMPACT) / WAVE_TICKS);
        return reach * (1.0 - (1.0 - k) * (1.0 - k));
    }

    /// The furthest the wave reaches.
    public double waveReach() {
        return params.scorchRadius() * 1.12;
    }

    /// Direction the front travels: a bearing taken from the seed, with a fixed
    /// downward dive of 22 degrees. Deterministic per seed, so server and
    /// clients agree.
    public Vec3 frontDirection() {
        var angle = ((seed >>> 32) & 0xFFFF) / 65535.0 * Math.PI * 2.0;
        var dive = Math.toRadians(22.0);
        return new Vec3(Math.cos(angle) * Math.cos(dive), -Math.sin(dive), Math.sin(angle) * Math.cos(dive));
    }

    /// Remaining distance of the front at a given tick, closing to zero between
    /// [#FRONT] and [#IMPACT].
    public double frontDistance(double tick) {
        var k = Mth.m_14008_((tick - FRONT) / (IMPACT - FRONT), 0.0, 1.0);
        // The distance is 2600 at FRONT and 0 at IMPACT, and it shrinks throughout. At the
        // midpoint it is 0.5 × 1.2 × 2600 = 1560.
        return FRONT_RADIUS * (1.0 - k) * (1.0 + 0.4 * k);
    }

    /// The front's current centre, recomputed from the tick.
    public Vec3 frontCentre(double tick) {
        // The direction dives downward, so subtracting it puts the centre above the target. At
        // IMPACT the centre is exactly FRONT_RADIUS away.
        return target.m_82546_(frontDirection().m_82490_(FRONT_RADIUS + frontDistance(tick)));
    }

    /// Stateless per-coordinate noise in [0, 1).
    public float noise(int x, int y, int z) {
        var h = Mth.m_14130_(x, y, z) ^ seed;
        h ^= h >>> 33;
        // This is a 64-bit mixing step that spreads nearby coordinates apart. Only the top 24 bits
        // are kept, and they divide by 2^24 exactly into a float below 1.
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        return (h >>> 40) / 16777216.0f;
    }
}
