/*
 * Fixes a moonfall's geometry at construction. It works out the contact tick for epic mode or not,
 * and the rest centre, rolled along the heading and sunk into the crater. It also fixes the core
 * block there and the start and touch points of the fall. centre then interpolates by time in two
 * phases: a fall to the touch point, then an ease into the rest. floor gives the crater's floor
 * block for each column, and hash gives per-block randomness from the seed. No field changes after
 * construction.
 */
package dev.ss05.halley;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/// The moonfall's shared choreography: built from the same mark, seed and params by the server and
/// by the clients, so both agree on where the moon is and where it comes to rest.
public final class MoonPlan {
    /** Ticks from the cast to ground contact; epic mode takes 120 ticks (six seconds) longer. */
    public static final int CONTACT = 300;
    public static final int EPIC_CONTACT = 420;
    /** Ticks from contact until the moon rests in its crater. */
    public static final int SETTLE = 60;
    /** The moon starts this far back along its heading and this high above its touchdown. */
    private static final double BACK = 900.0, UP = 1500.0;

    public final Vec3 target;
    public final long seed;
    public final MoonParams params;
    /** The tick the moon touches the ground. */
    public final int contact;
    /** The moon's centre once it rests, and the block at its heart. */
    public final Vec3 restCentre;
    public final BlockPos core;
    /** The moon's centre at contact, right over the mark, and at tick 0. */
    private final Vec3 touch, start;

    public MoonPlan(Vec3 target, long seed, MoonParams params) {
        this.target = target;
        this.seed = seed;
        this.params = params;
        // Set first, so the fall in centre spans the right number of ticks. No other geometry here
        // depends on epic.
        this.contact = contactClock(params.epic());
        double a = Math.toRadians(params.heading());
        // Heading 0 gives dx 1 and dz 0, so the moon rolls towards +X. Heading 90 rolls it along
        // +Z.
        double dx = Math.cos(a), dz = Math.sin(a);
        double r = params.moonRadius();
        // It rolls on along its heading, half the crater's spare room past the mark, and sinks a
        // quarter of its radius into the crater's floor. Example: crater 36, radius 16 and ground
        // 64 put it 10 blocks on, centred at 64 - 8.3 + 12 = 67.7.
        double roll = (params.craterRadius() - r) / 2.0;
        this.restCentre = new Vec3(target.f_82479_ + dx * roll, params.groundY() - depth(roll) + r * 0.75,
                target.f_82481_ + dz * roll);
        this.core = BlockPos.m_274446_(restCentre);
        // At contact its bottom touches the ground at the mark.
        this.touch = new Vec3(target.f_82479_, params.groundY() + r, target.f_82481_);
        // With heading 0, the start lies 900 blocks towards -X and 1500 above the touch point, so
        // the moon arrives travelling along its heading.
        this.start = touch.m_82520_(-dx * BACK, UP, -dz * BACK);
    }

    /** Ticks from the cast to ground contact, later in epic mode. */
    public static int contactClock(boolean epic) {
        return epic ? EPIC_CONTACT : CONTACT;
    }

    /** The moon's centre at plan time {@code t}. */
    public Vec3 centre(double t) {
        if (t < contact) {
            // It falls faster and faster: the way covered grows with the square of time, so half
            // way through it has come a quarter of the way.
            double k = Math.max(0.0, t) / contact;
            // Times below zero are held at the start. At contact, k is 1 and the moon is exactly
            // at the touch point.
            return start.m_82549_(touch.m_82546_(start).m_82490_(k * k));
        }
        // Then it eases into its rest over SETTLE ticks, three quarters of the way half way.
        double k = Math.min(1.0, (t - contact) / SETTLE);
        // After SETTLE ticks, k stays at 1 and the moon stays at restCentre.
        return touch.m_82549_(restCentre.m_82546_(touch).m_82490_(1.0 - (1.0 - k) * (1.0 - k)));
    }

    /** Crater depth at a horizontal distance from the mark: a quarter of its radius at the centre, none at the rim. */
    private double depth(double horizontal) {
        // Example: crater 16 is 4 deep at the mark, and 0 at 16 blocks out or beyond.
        double k = horizontal / params.craterRadius();
        // Parabolic, e.g. crater 36 is 9 deep at the mark and 6.75 at half its radius.
        return k >= 1.0 ? 0.0 : params.craterRadius() * 0.25 * (1.0 - k * k);
    }

    /** The crater's floor block in column (x, z), or Integer.MIN_VALUE outside the crater. */
    public int floor(int x, int z) {
        // Measured from the column's centre, hence the 0.5 offsets. A centre exactly on the rim
        // still counts as inside.
        double r = Math.hypot(x + 0.5 - target.f_82479_, z + 0.5 - target.f_82481_);
        // The rim's floor is the ground block itself, e.g. ground 64 gives 63 there.
        return r > params.craterRadius() ? Integer.MIN_VALUE : params.groundY() - 1 - (int) Math.round(depth(r));
    }

    /** Stateless per-block noise in [0, 1). */
    public double hash(int x, int y, int z) {
        // The top 53 bits of HalleyPlan's mix divide by 2^53 exactly.
        return (HalleyPlan.mix(seed, x, y, z) >>> 11) / 9007199254740992.0;
    }
}
