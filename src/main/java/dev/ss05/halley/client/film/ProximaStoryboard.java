package dev.ss05.halley.client.film;

import dev.ss05.halley.ProximaPlan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Camera takes for the Proxima sequence, built on the same Take grid as the Moon storyboard.
 */
public final class ProximaStoryboard {

    /** Last tick of the sequence. */
    public static final int END = 720;

    private ProximaStoryboard() {}

    /** Top eye height of the rise (blocks). */
    private static final double RISE = 480.0;

    public static List<MoonStoryboard.Take> takes(ProximaPlan plan) {
        List<MoonStoryboard.Take> takes = new ArrayList<>();
        Vec3 target = plan.target;
        Vec3 forward = plan.frontDirection();
        // Only the horizontal part of the front direction is used, so the away vector stays level.
        Vec3 away = new Vec3(-forward.f_82479_, 0.0, -forward.f_82481_).m_82541_();
        // This is away turned 90 deg about the vertical axis. It is horizontal and unit length
        // because away is.
        Vec3 side = new Vec3(-away.f_82481_, 0.0, away.f_82479_);
        double bowlSize = plan.params.bowlRadius();
        double scorch = plan.params.scorchRadius();

        // ---- Launch: short tilt at the feet ----
        takes.add(MoonStoryboard.Take.cut(0, ProximaPlan.ASCENT, (stage, elapsed, local) -> {
            Vec3 pad = stage.feet(elapsed);
            Vec3 camera = frame(stage, pad, 0.36, 1.38, 0.62);
            Vec3 aim = frame(stage, pad, lerp(local, 1.30, 1.08),
                lerp(local, 1.72, 1.56), lerp(local, 2.0, 1.75));
            return new MoonStoryboard.Pose(camera, aim, (float) lerp(local, 46.0, 40.0), 0.0F);
        }));

        // ---- The rise: climb from the pad to the top while tipping to look down ----
        // Local time t runs 0..1.35 seconds; the pitch whips from 20 to 87 deg while the eye follows riseHeight.
        takes.add(MoonStoryboard.Take.cut(ProximaPlan.ASCENT, ProximaPlan.ORBIT, (stage, elapsed, local) -> {
            Vec3 gantry = stage.feet(elapsed);
            Vec3 outward = stage.forward();
            Vec3 swing = new Vec3(-outward.f_82481_, 0.0, outward.f_82479_);
            // The take spans 27 ticks, so at 20 ticks per second local 0..1 becomes t 0..1.35
            // seconds.
            double t = local * 27.0F / 20.0;
            // The pitch change finishes in the first 0.15 s, which is 3 ticks, well before the
            // climb ends.
            double whip = smooth(t / 0.15);
            double climb = rise(t);
            // This converts seconds back to ticks. riseHeight then computes rise(t) again, so the
            // eye height and the sideways swing share one progress value.
            double eye = riseHeight(32.0 + t * 20.0);
            // The step back behind the feet shrinks to zero as the whip completes. The sideways
            // offset grows with climb squared up to 20 blocks, which matches the hold take's
            // offset.
            Vec3 camera = gantry.m_82549_(outward.m_82490_(-1.2 * (1.0 - whip)))
                .m_82549_(swing.m_82490_(20.0 * climb * climb)).m_82520_(0.0, eye, 0.0);
            double pitch = Math.toRadians(lerp((float) whip, 20.0, 87.0));
            // The look vector is (cos, -sin), so it is unit length. At 87 deg it points almost
            // straight down.
            Vec3 aim = camera.m_82549_(outward.m_82490_(Math.cos(pitch))).m_82520_(0.0, -Math.sin(pitch), 0.0);
            // The FOV slides from 70 to 64 as the eye climbs.
            return new MoonStoryboard.Pose(stage.keep(camera, gantry), aim,
                (float) lerp((float) climb, 70.0, 64.0), 0.0F);
        }));

        // ---- Hold at the top of the rise, looking almost straight down ----
        takes.add(MoonStoryboard.Take.cut(ProximaPlan.ORBIT, ProximaPlan.FLASH, (stage, elapsed, local) -> {
            Vec3 gantry = stage.feet(elapsed);
            Vec3 outward = stage.forward();
            // The 20-block side offset and 480 height equal where the rise ends, so the cut into
            // the hold does not jump.
            Vec3 camera = gantry.m_82549_(new Vec3(-outward.f_82481_, 0.0, outward.f_82479_).m_82490_(20.0))
                .m_82520_(0.0, RISE, 0.0);
            // Forward 0.05 against down 1 is about 87.1 deg below horizontal, matching the end of
            // the rise.
            Vec3 aim = camera.m_82549_(outward.m_82490_(0.05)).m_82520_(0.0, -1.0, 0.0);
            return new MoonStoryboard.Pose(stage.keep(camera, gantry), aim, 64.0F, 0.0F);
        }));

        // ---- Back at the feet, then around the bowl ----
        takes.add(MoonStoryboard.Take.cut(ProximaPlan.FLASH, ProximaPlan.FRONT, (stage, elapsed, local) -> {
            Vec3 gantry = stage.feet(elapsed);
            Vec3 outward = stage.forward();
            // Just behind the feet, looking up and away from the target.
            Vec3 camera = gantry.m_82549_(outward.m_82490_(-1.1)).m_82520_(0.0, 1.7, 0.0);
            Vec3 aim = gantry.m_82549_(away.m_82490_(40.0)).m_82520_(0.0, 30.0, 0.0);
            double zoom = lerp(local, 62.0, 70.0);
            return new MoonStoryboard.Pose(stage.keep(camera, gantry), aim, (float) zoom, 0.0F);
        }));
        takes.add(MoonStoryboard.Take.cut(ProximaPlan.FRONT, 434, (stage, elapsed, local) -> {
            // Low beside the bowl, looking up past the nose.
            Vec3 camera = target.m_82549_(side.m_82490_(bowlSize * 0.80)).m_82549_(away.m_82490_(-bowlSize * 0.50))
                .m_82520_(0.0, 2.4, 0.0);
            Vec3 core = nose(plan, stage.time(elapsed));
            Vec3 aim = camera.m_165921_(core, 0.5).m_82520_(0.0, 40.0, 0.0);
            double zoom = lerp(local, 78.0, 72.0);
            return new MoonStoryboard.Pose(stage.keep(camera, stage.feet(elapsed)), aim, (float) zoom, 0.0F);
        }));
        takes.add(MoonStoryboard.Take.cut(434, ProximaPlan.HUSH, (stage, elapsed, local) -> {
            // Arc around the scorch ring while dropping lower.
            double arc = Math.toRadians(lerp(local, -30.0, 25.0));
            Vec3 around = side.m_82490_(Math.cos(arc)).m_82549_(away.m_82490_(-Math.sin(arc)));
            Vec3 camera = target.m_82549_(around.m_82490_(scorch * 0.9))
                .m_82520_(0.0, scorch * lerp(local, 0.35, 0.22), 0.0);
            Vec3 aim = target.m_165921_(nose(plan, stage.time(elapsed)), 0.45);
            double zoom = lerp(local, 70.0, 80.0);
            return new MoonStoryboard.Pose(stage.keep(camera, stage.feet(elapsed)), aim, (float) zoom, 0.0F);
        }));
        takes.add(MoonStoryboard.Take.cut(ProximaPlan.HUSH, ProximaPlan.IMPACT, (stage, elapsed, local) -> {
            // Low and pulled back, straight at the nose, with a little roll.
            Vec3 camera = target.m_82549_(away.m_82490_(-bowlSize * 1.6)).m_82520_(0.0, 2.0, 0.0);
            Vec3 aim = nose(plan, stage.time(elapsed));
            double zoom = lerp(local, 76.0, 92.0);
            return new MoonStoryboard.Pose(stage.keep(camera, stage.feet(elapsed)), aim, (float) zoom,
                (float) lerp(local, 0.0, 4.0));
        }));

        // ---- Pull back along a quarter diagonal ----
        {
            // This is a unit diagonal halfway between side and the front direction.
            Vec3 diagonal = side.m_82490_(0.7).m_82549_(away.m_82490_(-0.7)).m_82541_();
            takes.add(MoonStoryboard.Take.cut(ProximaPlan.IMPACT, 542, (stage, elapsed, local) -> {
                // Ease out from the bowl and up.
                double brake = local * local * (3.0 - 2.0 * local);
                Vec3 camera = target.m_82549_(diagonal.m_82490_(lerp((float) brake, bowlSize * 2.4, bowlSize * 3.2)))
                    .m_82520_(0.0, lerp((float) brake, bowlSize * 0.5, bowlSize * 1.0), 0.0);
                Vec3 aim = target.m_82520_(0.0, bowlSize * 0.3, 0.0);
                double zoom = lerp((float) brake, 66.0, 74.0);
                return new MoonStoryboard.Pose(stage.keep(camera, stage.feet(elapsed)), aim, (float) zoom, 0.0F);
            }));
            takes.add(MoonStoryboard.Take.cut(542, 662, (stage, elapsed, local) -> {
                // Follow the wave outward, pulling out and up.
                double creep = local * local * (3.0 - 2.0 * local);
                double wave = plan.waveRadius(stage.time(elapsed));
                Vec3 camera = target.m_82549_(diagonal.m_82490_(lerp((float) creep, scorch * 0.80, scorch * 1.05)))
                    .m_82520_(0.0, lerp((float) creep, scorch * 0.10, scorch * 0.30), 0.0);
                Vec3 aim = target.m_82549_(diagonal.m_82490_(wave * 0.45))
                    .m_82520_(0.0, lerp((float) creep, bowlSize * 0.4, 4.0), 0.0);
                double zoom = lerp((float) creep, 76.0, 66.0);
                return new MoonStoryboard.Pose(stage.keep(camera, stage.feet(elapsed)), aim, (float) zoom,
                    (float) (2.0 * Math.sin(local * Math.PI)));
            }));
        }

        // ---- Slow closing sweep around the target ----
        {
            Vec3 sweep = side.m_82490_(-0.6).m_82549_(away.m_82490_(0.8)).m_82541_();
            takes.add(MoonStoryboard.Take.sweep(662, END, 10, (stage, elapsed, local) -> {
                double turn = lerp(local, 0.0, 30.0);
                double along = Math.toRadians(turn);
                // The sweep basis turns from sweep toward its horizontal perpendicular by 0..30
                // deg.
                Vec3 around = sweep.m_82490_(Math.cos(along))
                    .m_82549_(new Vec3(-sweep.f_82481_, 0.0, sweep.f_82479_).m_82490_(Math.sin(along)));
                double pull = lerp(local, 0.30, 0.45);
                Vec3 camera = target.m_82549_(around.m_82490_(scorch * pull))
                    .m_82520_(0.0, scorch * lerp(local, 0.18, 0.32), 0.0);
                double zoom = lerp(local, 66.0, 72.0);
                return new MoonStoryboard.Pose(stage.keep(camera, stage.feet(elapsed)), target, (float) zoom, 0.0F);
            }));
        }
        return takes;
    }

    /** Eye height (above ground) at rise tick {@code tick}: ease-in law so the eye speeds away from the pad. */
    public static double riseHeight(double tick) {
        double u = rise((tick - 32.0) / 20.0);
        // The climb is exponential and normalised so u=0 gives 2.2 and u=1 gives 2.2+477.8=480,
        // equal to RISE. At u=0.5 the eye is only about 38.5 blocks up, because (e^2.5-1)/(e^5-1)
        // ≈ 0.076.
        return 2.2 + 477.8 * (Math.exp(5.0 * u) - 1.0) / (Math.exp(5.0) - 1.0);
    }

    /** Normalised climb progress (0 at the pad, 1 at the top) for seconds {@code local}. */
    private static double rise(double local) {
        // Climb progress is clamped to 0..1. It stays 0 for the first 0.1 s and reaches 1 at 1.3
        // s, so the last 0.05 s of the rise sits at the top.
        return Math.min(1.0, Math.max(0.0, (local - 0.1) / 1.2));
    }

    private static Vec3 nose(ProximaPlan plan, double tick) {
        // The nose sits frontDistance blocks from the target, against the front direction.
        return plan.target.m_82546_(plan.frontDirection().m_82490_(plan.frontDistance(tick)));
    }

    private static double smooth(double t) {
        double c = Math.min(1.0, Math.max(0.0, t));
        return c * c * (3.0 - 2.0 * c);
    }

    /**
     * The factor is not clamped, so t outside 0..1 extrapolates past a and b.
     */
    private static double lerp(float t, double a, double b) {
        return a + (b - a) * t;
    }

    private static Vec3 frame(MoonStoryboard.Stage stage, Vec3 gantry, double out, double up, double ahead) {
        Vec3 outward = stage.forward();
        Vec3 aside = new Vec3(-outward.f_82481_, 0.0, outward.f_82479_);
        // out and ahead offset only horizontally. up is added directly to the height.
        return gantry.m_82520_(aside.f_82479_ * out + outward.f_82479_ * ahead, up, aside.f_82481_ * out + outward.f_82481_ * ahead);
    }
}
