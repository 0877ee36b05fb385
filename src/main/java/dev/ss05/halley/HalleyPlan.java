/*
 * Turns an origin, target, yaw, seed and params into a pure function of plan time. The constructor
 * fixes the heading, touchdown, impact tick and dive angle. From those, comet gives the comet's
 * position at any tick, ploughed gives how much trench has been cut, and blastRadius gives how far
 * the blast has spread. depth gives the carve depth of each column, and noise gives per-block
 * randomness from the seed. Nothing changes after construction, so separate instances on server
 * and client answer the same questions in any order.
 */
package dev.ss05.halley;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/// The shared choreography of one comet: evaluated from the same origin, target, yaw and seed by the
/// server and by the client renderer, so both agree on the geometry.
///
/// The comet dives in over the caster, touches down [HalleyParams#trenchLength] short of the mark at
/// [#TOUCHDOWN], ploughs its trench up to the mark and blasts the crater there at [#impact].
public final class HalleyPlan {
    /// The tick the comet touches the ground.
    public static final int TOUCHDOWN = 300;
    /// Ticks the blast takes to reach its full radius.
    public static final int BLAST_TICKS = 30;
    /// Ticks the plan runs on after the impact, for the blast and the dust.
    public static final int AFTERMATH = 200;
    /// How far along its dive the comet starts, in blocks.
    public static final double FAR = 1800.0;

    public final Vec3 origin;
    public final Vec3 target;
    public final float yaw;
    public final long seed;
    public final HalleyParams params;
    /// The unit horizontal direction the comet travels in, towards the mark.
    public final Vec3 heading;
    /// Where the comet first touches the ground, at the params' ground height.
    public final Vec3 touchdown;
    /// The tick the comet reaches the mark and blasts the crater.
    public final int impact;
    /**
     * The last tick of the plan: impact plus AFTERMATH.
     */
    public final int duration;

    /**
     * Read only by comet before touchdown. Seeds that differ only above bit 15 dive at the same
     * angle.
     */
    private final double dive;

    public HalleyPlan(Vec3 origin, Vec3 target, float yaw, long seed, HalleyParams params) {
        this.origin = origin;
        this.target = target;
        this.yaw = yaw;
        this.seed = seed;
        this.params = params;
        // The comet comes in from the caster's side, so its trench runs up to the mark from there.
        // A mark within a block of the caster leaves no such side, and the look's bearing is used
        // instead: yaw 0 looks along +Z.
        var flat = new Vec3(target.f_82479_ - origin.f_82479_, 0.0, target.f_82481_ - origin.f_82481_);
        var rad = Math.toRadians(yaw);
        // Example of the fallback: yaw 90 gives (-sin 90, 0, cos 90), a heading along -X.
        this.heading = flat.m_82556_() < 1.0 ? new Vec3(-Math.sin(rad), 0.0, Math.cos(rad)) : flat.m_82541_();
        // Neither the seed nor the ground height moves the touchdown sideways, so a probe plan with
        // seed 0 finds the same column, e.g. 48 blocks short of the mark for a trench of 48.
        var back = heading.m_82490_(-params.trenchLength());
        // The touchdown takes the params' ground height and not the target's y, so a mark on
        // raised ground still touches down at the stored height.
        this.touchdown = new Vec3(target.f_82479_ + back.f_82479_, params.groundY(), target.f_82481_ + back.f_82481_);
        // Example: a trench of 48 at scale 1 gives impact 300 + 12 = 312, and so duration 512.
        this.impact = TOUCHDOWN + ploughTicks(params.trenchLength(), params.scale());
        this.duration = impact + AFTERMATH;
        // Bits 0–15 of the seed pick the dive between 25 and 45 degrees below the horizon.
        this.dive = Math.toRadians(25.0 + 20.0 * ((seed & 0xFFFF) / 65535.0));
    }

    /// The plan length for a trench length at power 1, the sizing a live cast gets.
    public static int durationFor(int trenchLength) {
        // Gives 512 for the default trench of 48, the same as a plan built at power 1.
        return TOUCHDOWN + ploughTicks(trenchLength, 1.0F) + AFTERMATH;
    }

    /// Ticks the comet spends ploughing its trench.
    public static int ploughTicks(int trenchLength, float scale) {
        // It ploughs 4 blocks a tick at scale 1 and faster when bigger, so a trench scaled with it
        // takes as long: 48 blocks take 12 ticks, and 96 at scale 2 take 12 too.
        return Mth.m_14167_(trenchLength / (4.0F * Math.max(0.3F, scale)));
    }

    /// The comet's centre at plan time t.
    public Vec3 comet(double t) {
        if (t < TOUCHDOWN) {
            // It speeds up as it dives: at half the time three quarters of the way are still to go,
            // and it touches down at 2 * FAR / TOUCHDOWN = 12 blocks a tick.
            var k = Math.max(0.0, t) / TOUCHDOWN;
            // left is the distance still to travel along the dive line. It shrinks from 1800 at t
            // 0 to 0 at touchdown.
            var left = FAR * (1.0 - k * k);
            // At a 30-degree dive and t 0, the comet sits 1559 blocks back from the touchdown and
            // 900 blocks up.
            var horizontal = left * Math.cos(dive);
            // The offset is taken against the heading, so the comet starts on the caster's side of
            // the touchdown and comes forward.
            return touchdown.m_82520_(-heading.f_82479_ * horizontal, left * Math.sin(dive), -heading.f_82481_ * horizontal);
        }
        // Then it slides along the trench to the mark at an even pace, and stays there.
        var k = impact == TOUCHDOWN ? 1.0 : Math.min(1.0, (t - TOUCHDOWN) / (impact - TOUCHDOWN));
        // A trench of length 0 makes impact equal TOUCHDOWN. Then k is 1 with no division by zero,
        // and the touchdown already sits on the mark.
        return touchdown.m_82549_(target.m_82546_(touchdown).m_82490_(k));
    }

    /// How far along the trench the comet has ploughed by plan time t, in blocks.
    public double ploughed(double t) {
        if (t < TOUCHDOWN) return 0.0;
        // The same zero-length guard as comet. Past impact the result stays at the full length.
        return impact == TOUCHDOWN ? params.trenchLength()
                : params.trenchLength() * Math.min(1.0, (t - TOUCHDOWN) / (impact - TOUCHDOWN));
    }

    /// The furthest the blast reaches, in blocks.
    public double blastReach() {
        return params.craterRadius() * params.blastReach();
    }

    /// The blast's radius at plan time t: zero before the impact, then easing out to [#blastReach]
    /// over [#BLAST_TICKS].
    public double blastRadius(double t) {
        if (t < impact) return 0.0;
        // Three quarters of the way out at half the time: 21 of 28 after 15 ticks.
        var k = Math.min(1.0, (t - impact) / BLAST_TICKS);
        // k is capped at 1, because 1 - (1 - k)² would shrink again past BLAST_TICKS. The radius
        // therefore holds at blastReach.
        return blastReach() * (1.0 - (1.0 - k) * (1.0 - k));
    }

    public double horizontal(double x, double z) {
        // Horizontal distance only. The bowl in depth is measured from the mark with it.
        return Math.hypot(x - target.f_82479_, z - target.f_82481_);
    }

    /// How deep the strike cuts the column at (x, z): the deeper of the crater's bowl round the mark
    /// and the trench from the touchdown to it.
    public double depth(double x, double z) {
        // The bowl is parabolic and 0.4 radii deep in the middle: 5.6 for a radius of 14, and
        // three quarters of that halfway out.
        var k = horizontal(x, z) / params.craterRadius();
        // Columns at or beyond the crater radius get no bowl.
        var bowl = k >= 1.0 ? 0.0 : params.craterRadius() * 0.4 * (1.0 - k * k);
        // Along is measured from the touchdown towards the mark, across from the trench's middle.
        var dx = x - touchdown.f_82479_;
        var dz = z - touchdown.f_82481_;
        var along = dx * heading.f_82479_ + dz * heading.f_82481_;
        // across is the sideways offset from the trench's centre line, as a fraction of the
        // half-width. Example: with width 6, a column 1.5 blocks off the line reads 0.5.
        var across = Math.abs(dx * heading.f_82481_ - dz * heading.f_82479_) / (params.trenchWidth() / 2.0);
        // Columns behind the touchdown, past the mark or at the half-width or beyond fall back to
        // the bowl alone.
        if (along < 0.0 || along > params.trenchLength() || across >= 1.0) {
            return bowl;
        }
        // The trench is as deep as half its width at the mark and half that at the touchdown:
        // width 6 cuts 1.5 deep at first and 3 at the end.
        var trench = params.trenchWidth() / 2.0 * (0.5 + 0.5 * along / Math.max(1, params.trenchLength()))
                * (1.0 - across * across);
        // Example at the mark with crater 14 and trench width 6: the bowl is 5.6 deep and the
        // trench 3, so the bowl's 5.6 wins and the trench's end merges into the crater.
        return Math.max(bowl, trench);
    }

    /// Stateless per-coordinate noise in [0, 1).
    public float noise(int x, int y, int z) {
        // The top 24 bits divide by 2^24 into a float below 1.
        return (mix(seed, x, y, z) >>> 40) / 16777216.0f;
    }

    /// The same 64-bit mixing step as ProximaPlan.noise, of a block and a seed; MoonPlan.hash uses it too.
    static long mix(long seed, int x, int y, int z) {
        var h = Mth.m_14130_(x, y, z) ^ seed;
        // A shift-xor, a multiply and a shift-xor spread every input bit into the high bits, which
        // noise and MoonPlan.hash keep.
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        return h ^ h >>> 33;
    }
}
