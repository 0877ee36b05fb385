package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Shot;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.client.FilmPanels;
import dev.ss05.halley.client.FilmSplit;
import dev.ss05.halley.client.FilmView;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.film.FilmLand;
import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.client.proxima.ProximaCosmos;
import dev.ss05.halley.client.proxima.ProximaFx;
import dev.ss05.halley.client.render.FilmEye;
import dev.ss05.halley.client.render.ShaderPacks;
import dev.ss05.halley.compat.v1_6_1.Convergence;
import dev.ss05.halley.compat.v1_6_1.ConvergenceFx;
import dev.ss05.halley.compat.v1_6_1.TssLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The camera-side answer to Stellar Convergence.
 *
 * <p>Plays the caster's cutscene: an intro beside the caster, an orbit over the convergence, one
 * shot per weapon shown as a panel montage (or, under
 * {@link HalleyClientConfig.ConvergenceFilm#SPLIT}, a split screen cycling through the weapons),
 * and a closing wide shot.
 */
final class ConvergenceFilm {

    /** Ticks the closing wide shot lasts. */
    private static final int AFTER = 70;

    /** Ticks the split screen keeps running after the strike. */
    private static final int SPLIT_AFTER = 40;

    /**
     * Non-null from play until end(). is() and every frame hook check it first.
     */
    private static Cutscene current;
    /**
     * Film tick of the strike. The weapon shots run from hit - montage up to hit.
     */
    private static int hit;
    private static int montage;

    /** The convergence's colours, one per weapon. */
    private static int[] colors = {};
    /**
     * Set once the shatter sound has played, so the sound plays only once per film.
     */
    private static boolean shattered;
    /** Whether the split-screen film is playing. */
    private static boolean split;
    /** The weapon the split camera is currently on, and how many frames it has been there. */
    private static int visiting;
    /**
     * Counts capture calls on the current weapon, not ticks. It is reset on every move.
     */
    private static int framesHere;
    /** Each weapon's strike point, by index. */
    private static Vec3[] splitPoints = new Vec3[0];
    private static Vec3 splitForward = new Vec3(0, 0, 1);

    /** The next weapon other than the live one that the split camera visits. */
    private static int nextOther;

    private ConvergenceFilm() {}

    static boolean is(Cutscene film) {
        return film != null && film == current;
    }

    /** Starts the film, unless there is no level or player or cutscenes are not automatic. */
    static void start(ConvergenceFx fx) {
        // Ends any previous film first, so its hooks and panels never carry over, even when this
        // one then does not start.
        end();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;
        if (!CutsceneDirector.automatic()) return;

        // At least one arm, so the shot split and panel count still work when the convergence has
        // no colours.
        int arms = Math.max(1, fx.colors().length);
        colors = fx.colors();
        shattered = false;
        split = HalleyClientConfig.convergenceFilm() == HalleyClientConfig.ConvergenceFilm.SPLIT
                && fx.colors().length > 0;
        visiting = 0;
        framesHere = 0;
        // The strike lies at least 40 ticks into the film, even when hitAt is already close or
        // past.
        hit = (int) Math.max(40, fx.hitAt() - minecraft.f_91073_.m_46467_());
        // The split film starts from 100 + 30 per weapon and the panel film from 14 per weapon.
        // With 3 weapons that is 190 or 42 ticks, before the limits given alongside.
        montage = split
                ? Mth.m_14045_(100 + arms * 30, 40, Math.min(320, hit - 30))
                : Mth.m_14045_(arms * 14, 40, Math.min(110, hit - 20));

        Vec3 target = fx.target();
        Vec3 look = minecraft.f_91074_.m_20154_();
        // A nearly vertical look has almost no horizontal part, so +Z is used instead of
        // normalising a near-zero vector.
        Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_).m_82556_() < 1.0e-6
                ? new Vec3(0, 0, 1) : new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();

        // The camera's distance grows with how far the strike points spread from the target.
        double spread = 0.0;
        for (Vec3 point : fx.points()) spread = Math.max(spread,
                Math.hypot(point.f_82479_ - target.f_82479_, point.f_82481_ - target.f_82481_));
        // Example: strike points up to 50 blocks out give a reach of 90. Tight groups still get
        // 40.
        double reach = Math.max(40.0, spread * 1.2 + 30.0);
        // Keeps the camera within three quarters of the render distance from the target.
        double far = Math.max(96.0, minecraft.f_91066_.m_193772_() * 16 * 0.75);

        Subject subject = new Subject() {
            @Override public Vec3 feet(float partial) {
                // Falls back to the target if the player is gone mid-film.
                return Minecraft.m_91087_().f_91074_ != null
                        ? Minecraft.m_91087_().f_91074_.m_20318_(partial) : target;
            }
            public Vec3 target() { return target; }
            @Override public Vec3 forward() { return forward; }
        };

        List<Shot> shots = new ArrayList<>();
        // Over the caster's shoulder before the orbit.
        int intro = Math.min(30, (hit - montage) / 2);
        shots.add(Shot.cut(0, intro, (s, partial, k) -> {
            Vec3 eye = s.feet(partial).m_82520_(0, 1.62, 0);
            Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
            Vec3 pos = eye.m_82549_(forward.m_82490_(-2.6)).m_82549_(right.m_82490_(0.9)).m_82520_(0, 0.4, 0);
            return new CameraPose(pos, target.m_82520_(0, Mth.m_14139_(k, 12.0, 2.0), 0),
                    Mth.m_14179_(k, 55.0F, 40.0F), 0.0F);
        }));

        // A sweep from -40 to 50 degrees around the target, starting opposite the caster's view.
        shots.add(Shot.sweep(intro, hit - montage, 8, (s, partial, k) -> {
            double a = Math.atan2(-forward.f_82481_, -forward.f_82479_) + Math.toRadians(Mth.m_14139_(k, -40.0, 50.0));
            double r = reach * 1.9;
            Vec3 pos = within(target, new Vec3(Math.cos(a) * r, Mth.m_14139_(k, reach * 1.4, reach * 1.0),
                    Math.sin(a) * r), far);
            return new CameraPose(FilmLand.keep(pos, s.feet(partial)),
                    target.m_82520_(0, 4, 0), Mth.m_14179_(k, 62.0F, 70.0F), 0.0F);
        }));

        if (split) {
            splitPoints = fx.points();
            splitForward = forward;
            nextOther = 0;
            shots.add(Shot.cut(hit - montage, hit + SPLIT_AFTER,
                    (s, partial, k) -> splitCamera(visiting, partial, target, forward, reach, k)));
            // Gives the split camera's position only inside the split window, with k fixed at 0.5.
            // Outside the window it returns null.
            FilmEye.next = () -> {
                Minecraft mc = Minecraft.m_91087_();
                float partial = mc.getPartialTick();
                return current != null && current.time(partial) >= hit - montage && current.time(partial) < hit + SPLIT_AFTER
                        ? splitCamera(visiting, partial, target, forward, reach, 0.5F).position() : null;
            };
        } else {
            // One shot per weapon, splitting the montage evenly.
            for (int i = 0; i < arms; i++) {
                int index = i;
                // Integer division makes the shots meet end to end, with the last ending exactly
                // at hit. Example: hit 100, montage 42 and 3 arms give 58-72, 72-86 and 86-100.
                int from = (hit - montage) + montage * i / arms;
                int to = (hit - montage) + montage * (i + 1) / arms;
                shots.add(Shot.cut(from, to,
                        (s, partial, k) -> weaponCamera(index, partial, target, forward, reach, k)));
            }
        }

        // The closing wide shot, rising behind the caster's view while looking down at the target.
        int wide = split ? hit + SPLIT_AFTER : hit;
        // Starts at hit, or SPLIT_AFTER ticks later when the split screen runs past the strike.
        shots.add(Shot.cut(wide, wide + AFTER, (s, partial, k) -> {
            Vec3 back = forward.m_82490_(-reach * 2.2);
            Vec3 pos = within(target, back.m_82520_(0, Mth.m_14139_(k, reach * 1.3, reach * 2.0), 0), far);
            return new CameraPose(FilmLand.keep(pos, s.feet(partial)),
                    target.m_82520_(0, Mth.m_14139_(k, 8.0, 0.0), 0),
                    Mth.m_14179_(k, 70.0F, 78.0F), 0.0F);
        }));

        // The split film shows no panels.
        FilmPanels.begin(split ? 0 : arms);
        // Must be filled before FilmSplit.begin, whose titles follow the colours' order. Unknown
        // weapons get an empty title.
        weaponSkills = skills(fx.colors());
        if (split) {
            List<String> titles = new ArrayList<>();
            for (Skill skill : weaponSkills) titles.add(skill == null ? "" : skill.title());
            FilmSplit.begin(fx.colors(), titles);
        }
        FilmPanels.frame = ConvergenceFilm::frame;
        FilmView.frameStart = ConvergenceFilm::frameStart;

        // current is set before play, so is() already matches this film when the director receives
        // it, and ConvergenceClient.hold lets it through.
        current = new Cutscene(subject, TssLink.CONVERGENCE.tier(),
                TssLink.CONVERGENCE.title(), TssLink.CONVERGENCE.color(), 0, shots)
                .hardCut().fullFrame().priority(3);
        CutsceneDirector.play(current);
    }

    /** The target plus the offset, shortened to at most {@code far}. */
    private static Vec3 within(Vec3 target, Vec3 offset, double far) {
        double length = offset.m_82553_();
        // Example: an offset 200 long with far 96 is scaled by 0.48. Shorter offsets are kept as
        // they are.
        return target.m_82549_(length > far ? offset.m_82490_(far / length) : offset);
    }

    /** The weapon skill behind each colour, in the colours' order; null where none matches. */
    private static List<Skill> weaponSkills = List.of();

    /** Matches each colour to a distinct ticked weapon skill of the same colour, or null. */
    private static List<Skill> skills(int[] colors) {
        List<Skill> ticked = new ArrayList<>();
        try {
            List<String> ids = HalleyClientConfig.convergence();
            for (Skill skill : ConvergencePlate.weapons())
                if (ids.contains(skill.id()) && !Convergence.finale(skill)) ticked.add(skill);
        } catch (RuntimeException | LinkageError ignored) {
            // If the config or weapon list cannot be read, nothing matches and every colour maps
            // to null. heldFilm then matches by position.
            ticked.clear();
        }
        List<Skill> skills = new ArrayList<>();
        for (int color : colors) {
            Skill found = null;
            // Only the low 24 bits are compared, so a differing alpha does not prevent a match.
            for (Skill skill : ticked) if ((skill.color() & 0xFFFFFF) == (color & 0xFFFFFF)) {
                found = skill;
                break;
            }
            // A matched skill is removed, so two weapons of the same colour get two distinct
            // skills.
            if (found != null) ticked.remove(found);
            skills.add(found);
        }
        return skills;
    }

    /** A camera position behind the mark along {@code forward}, off to the right and raised. */
    private static Vec3 eye(Vec3 mark, Vec3 forward, double back, double up) {
        Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // The sideways offset is 0.35 of the distance back.
        Vec3 pos = mark.m_82549_(forward.m_82490_(-back)).m_82549_(right.m_82490_(back * 0.35)).m_82520_(0, up, 0);
        Vec3 home = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20182_() : mark;
        return FilmLand.keep(pos, home);
    }

    /**
     * The held cutscene for weapon {@code i}: matched by title, then by colour, or by position
     * when the weapon's skill is unknown.
     */
    private static Cutscene heldFilm(int i) {
        List<Cutscene> held = ConvergenceClient.held();
        Skill skill = i < weaponSkills.size() ? weaponSkills.get(i) : null;
        // Without a known skill, the held list's order stands in for the weapon order.
        if (skill == null) return i < held.size() ? held.get(i) : null;
        for (Cutscene film : held) if (film.title != null && film.title.equals(skill.title())) return film;
        for (Cutscene film : held) if ((film.color & 0xFFFFFF) == (skill.color() & 0xFFFFFF)) return film;
        return null;
    }

    /**
     * The split-screen camera on weapon {@code i}: frames Halley's own effects when they are
     * active, otherwise uses the weapon's camera, falling back to a side view when that is too
     * far from the mark.
     */
    private static CameraPose splitCamera(int i, float partial, Vec3 target, Vec3 forward, double reach, float k) {
        Skill skill = i < weaponSkills.size() ? weaponSkills.get(i) : null;
        Vec3 mark = i < splitPoints.length && splitPoints[i] != null ? splitPoints[i] : target;
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            int me = minecraft.f_91074_ != null ? minecraft.f_91074_.m_19879_() : -1;
            if (skill == TssLink.SKILL) {
                HalleyFx fx = HalleyFx.newest(HalleyFx.active(), f -> f.casterId == me);
                if (fx != null) {
                    double t = fx.time(partial);
                    double size = 45.0 * Math.max(0.3, fx.plan.params.scale());
                    return lookAt(eye(fx.plan.target, forward, 70.0 + size, 14.0),
                            fx.plan.comet(Math.min(t, 310.0)), size, 14.0F, 70.0F, fx.plan.target);
                }
            } else if (skill == TssLink.MOON) {
                MoonFx fx = HalleyFx.newest(MoonFx.active(), f -> f.casterId == me);
                if (fx != null) {
                    double radius = fx.plan.params.moonRadius();
                    return lookAt(eye(fx.plan.target, forward, 90.0 + radius, 20.0),
                            fx.plan.centre(fx.time(partial)), radius * 1.7, 16.0F, 75.0F, fx.plan.target);
                }
            } else if (skill == TssLink.PROXIMA) {
                ProximaFx fx = HalleyFx.newest(ProximaFx.active(), f -> true);
                if (fx != null) {
                    // Looks at the gate early on, then at the target.
                    boolean gate = fx.time(partial) < 360.0F;
                    Vec3 at = gate ? ProximaCosmos.gatePosition(fx.plan) : fx.plan.target;
                    return lookAt(eye(fx.plan.target, forward, 110.0, 24.0),
                            at, gate ? 130.0 : 60.0, 18.0F, 75.0F, fx.plan.target);
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        CameraPose pose = weaponCamera(i, partial, mark, forward, reach, k);
        // The weapon's own camera is used only within 500 blocks of the mark and less than 260
        // above it.
        if (pose.position().m_82554_(mark) < 500.0 && pose.position().f_82480_ < mark.f_82480_ + 260.0) return pose;
        // Too far away or too high: a side view of the mark instead.
        double a = 2 * Math.PI * i / Math.max(1, splitPoints.length) + 0.6;
        Vec3 side = new Vec3(Math.cos(a), 0, Math.sin(a));
        Vec3 home = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20182_() : mark;
        Vec3 pos = FilmLand.keep(mark.m_82549_(side.m_82490_(70)).m_82549_(forward.m_82490_(-40))
                .m_82520_(0, 14, 0), home);
        return new CameraPose(pos, mark.m_82520_(0, 26.0 + 30.0 * k, 0), 62.0F, 0.0F);
    }

    /** Looks from {@code eye} at {@code at} with a field of view that fits {@code size}, clamped. */
    private static CameraPose lookAt(Vec3 eye, Vec3 at, double size, float minFov, float maxFov, Vec3 mark) {
        // Kept at 1 or more, so an eye on top of its target cannot divide by zero. Example: size
        // 50 at 100 blocks gives about 53 degrees before bounding.
        double distance = Math.max(1.0, eye.m_82554_(at));
        float fov = (float) Math.toDegrees(2.0 * Math.atan(size / distance));
        return new CameraPose(eye, at, Mth.m_14036_(fov, minFov, maxFov), 0.0F);
    }

    /** The weapon's held cutscene pose while it plays, otherwise a point on a ring around the target. */
    private static CameraPose weaponCamera(int i, float partial, Vec3 target, Vec3 forward, double reach, float k) {
        try {
            Cutscene film = heldFilm(i);
            // Used only while the held film is running. A failure there falls through to the ring.
            if (film != null && film.started() && !film.finished()) return film.pose(partial);
        } catch (RuntimeException ignored) {}

        // There are seven fixed slots, so weapons i and i + 7 get the same ring position.
        double a = 2 * Math.PI * i / 7.0;
        Vec3 pos = target.m_82520_(Math.cos(a) * reach * 0.6, 3, Math.sin(a) * reach * 0.6);
        Vec3 home = Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_20182_() : target;
        return new CameraPose(FilmLand.keep(pos, home),
                target.m_82520_(0, 30.0 + 20.0 * k, 0), 75.0F, 0.0F);
    }

    private static Set<Skill> weaponSet() {
        Set<Skill> set = new HashSet<>();
        for (Skill skill : weaponSkills) if (skill != null) set.add(skill);
        return set;
    }

    /** Whether the split screen is running at film time {@code t}. */
    private static boolean splitting(float t) {
        // Same window as the split shot: from hit - montage up to, but not including, hit +
        // SPLIT_AFTER.
        return split && current != null && t >= hit - montage && t < hit + SPLIT_AFTER;
    }

    /** Which panel is being shown at film time {@code t}, or -1 outside the montage. */
    private static int panelShot(float t) {
        int n = colors.length;
        if (split || current == null || n == 0 || t < hit - montage || t >= hit) return -1;
        // Divides the montage evenly by weapon, matching the panel shots' bounds up to rounding.
        return Mth.m_14045_((int) ((t - (hit - montage)) * n / Math.max(1f, montage)), 0, n - 1);
    }

    /** Opens the frame: limits the rendered effects to the weapon currently on screen. */
    private static void frameStart() {
        StarClientBridge.allSkills();
        FilmView.reset();
        // Reset each frame, so whichever of beforeHud or frame comes first does the capture, and
        // only once.
        capturedThisFrame = false;
        FilmView.filmPlaying = current != null && !current.finished();
        if (current == null) return;
        float t = current.time(Minecraft.m_91087_().getPartialTick());
        int shown = splitting(t) ? visiting : panelShot(t);
        if (shown < 0) return;
        Skill skill = shown < weaponSkills.size() ? weaponSkills.get(shown) : null;
        // Unmatched weapons leave every effect rendered.
        if (skill == null) return;
        FilmView.only = skill == TssLink.SKILL ? 1 : skill == TssLink.MOON ? 2
                : skill == TssLink.PROXIMA ? 4 : 0;
        // Set only when the split camera is away from the live weapon.
        FilmView.holdListener = split && visiting != FilmSplit.liveIndex() && FilmSplit.liveIndex() >= 0;
        StarClientBridge.onlySkill(skill, weaponSet());
    }

    /** Whether this frame's capture has already been done. */
    private static boolean capturedThisFrame;

    /** Split-screen frame timing, logged once the split screen ends. */
    private static long statsFrom;
    private static long statsLast;
    private static long statsWorst;
    private static int statsFrames;

    /** Before the HUD draws: restores all effects and does this frame's capture if not yet done. */
    static void beforeHud() {
        StarClientBridge.allSkills();
        FilmView.reset();
        if (current == null || current.finished() || capturedThisFrame) return;

        capturedThisFrame = true;
        float t = current.time(Minecraft.m_91087_().getPartialTick());
        if (split) keepSplit(t);
        else keepPanel(t);
    }

    /**
     * Captures the split-screen views and picks which weapon the camera visits next: the live
     * one, and every few frames another one. Logs the timing once the split screen has ended.
     */
    private static void keepSplit(float t) {
        if (!splitting(t)) {
            // Logs once, only after the split window has passed, then resets the count so the next
            // split starts fresh.
            if (statsFrames > 0 && t >= hit + SPLIT_AFTER) {
                double seconds = (statsLast - statsFrom) / 1.0e9;
                HalleyAddon.LOG.info("Stellar Convergence's split screen: {} frames in {} s ({} fps), the slowest {} ms",
                        statsFrames, String.format(Locale.ROOT, "%.1f", seconds),
                        String.format(Locale.ROOT, "%.0f", seconds > 0 ? statsFrames / seconds : 0),
                        statsWorst / 1_000_000);
                statsFrames = 0;
            }
            return;
        }

        long now = System.nanoTime();
        // The first split frame starts the timing. The worst gap is measured between consecutive
        // calls.
        if (statsFrames == 0) {
            statsFrom = now;
            statsWorst = 0;
        } else {
            statsWorst = Math.max(statsWorst, now - statsLast);
        }
        statsLast = now;
        statsFrames++;

        // The live weapon follows film time; with shader packs each view needs an extra frame to settle.
        int count = Math.max(1, FilmSplit.count());
        // Film time from the montage start to hit + SPLIT_AFTER is cut into equal slices, one per
        // view. Example: montage 160 and count 4 give 50-tick slices, so 120 ticks in is view 2.
        int live = Mth.m_14045_((int) ((t - (hit - montage)) / Math.max(1f, (float) (montage + SPLIT_AFTER) / count)),
                0, count - 1);
        int settle = ShaderPacks.active() ? 2 : 1;
        framesHere++;
        if (visiting == live) {
            if (framesHere >= settle) FilmSplit.capture(visiting);
            // After settle + 7 calls on the live view, the camera moves to the next other view,
            // skipping the live one. With one view it stays put.
            if (count > 1 && framesHere >= settle + 7) {
                nextOther = (nextOther + 1) % count;
                if (nextOther == live) nextOther = (nextOther + 1) % count;
                visiting = nextOther;
                framesHere = 0;
            }
        } else if (framesHere >= settle) {
            FilmSplit.capture(visiting);
            visiting = live;
            framesHere = 0;
        }
        FilmSplit.live(live);
    }

    /** Freezes the next panel once its shot has played, with a sound. */
    private static void keepPanel(float t) {
        int n = colors.length;
        int next = FilmPanels.frozen();
        // Freezes a panel one tick before its shot ends. Example: hit 100, montage 42 and 3 panels
        // freeze panel 0 at t 71.
        if (next < n && t >= (hit - montage) + (float) (montage * (next + 1)) / n - 1f) {
            Minecraft minecraft = Minecraft.m_91087_();
            FilmPanels.freeze(new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_()),
                    colors[next], t);
            // The sound plays only if the freeze actually advanced the count.
            if (FilmPanels.frozen() > next) sound("convergence_panel", 0.94f + 0.12f * (float) Math.random());
        }
    }

    /** Draws the panels or the split screen over the frame, ending the film once it has finished. */
    private static void frame(GuiGraphics g) {
        if (current == null) return;
        // The film ends itself on its first frame after finishing, clearing all hooks.
        if (current.finished()) { end(); return; }
        int w = g.m_280182_(), h = g.m_280206_();
        float t = current.time(Minecraft.m_91087_().getPartialTick());

        if (!capturedThisFrame) {
            capturedThisFrame = true;
            if (split) keepSplit(t);
            else keepPanel(t);
        }

        if (split) {
            // The split screen shatters when it ends. The panels shatter at the strike, and only
            // if one was frozen.
            if (!shattered && t >= hit + SPLIT_AFTER) {
                shattered = true;
                sound("convergence_shatter", 1.0f);
            }
            FilmSplit.draw(g, w, h, t, hit - montage, hit, hit + SPLIT_AFTER);
            return;
        }

        if (!shattered && t >= hit && FilmPanels.frozen() > 0) {
            shattered = true;
            sound("convergence_shatter", 1.0f);
        }
        FilmPanels.draw(g, w, h, t, hit);
    }

    private static void sound(String name, float pitch) {
        // Played with no attenuation, so its volume does not depend on distance.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(HalleyAddon.id(name),
                SoundSource.PLAYERS, 1.0f, pitch, SoundInstance.m_235150_(), false, 0,
                SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    static void end() {
        current = null;
        FilmPanels.frame = null;
        FilmPanels.clear();
        FilmSplit.clear();
        split = false;
        FilmEye.next = null;
        FilmView.frameStart = null;
        FilmView.filmPlaying = false;
        FilmView.reset();
        StarClientBridge.allSkills();
    }
}
