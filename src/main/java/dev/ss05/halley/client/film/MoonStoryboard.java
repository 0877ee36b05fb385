/*
 * Describes camera work for a strike film as a list of takes and turns them into the cutscene
 * library's shots for the caster to watch. Each take runs over a range of film ticks. Its Aim
 * works out a Pose from the shared Stage, the film time and the take's progress, and Take.shot
 * wraps that as a lens the library calls with progress k. The Stage looks up the caster entity
 * each time it is asked, so a caster who moves or leaves is handled frame by frame. play builds
 * the shots, joins them with hard cuts, sets the given clock and hands the film to the director.
 */
package dev.ss05.halley.client.film;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Shot;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The Take grid the strike films are written on: camera takes over film ticks, each aiming the
 * camera from the {@link Stage} (the caster and the strike's clock), played as the caster's film
 * through the library's cutscenes. The film runs on the effect's clock, so film ticks are plan ticks.
 */
public final class MoonStoryboard {

    private MoonStoryboard() {}

    /** The camera of one frame: where it is, the point it looks at, field of view and roll in degrees. */
    public record Pose(Vec3 position, Vec3 lookAt, float fov, float roll) {}

    /** A take's camera from the stage, the film time of the frame and the take's progress 0..1. */
    @FunctionalInterface
    public interface Aim {
        /**
         * elapsed is the film time in plan ticks, and local is the take's own progress from 0 at
         * from to 1 at to.
         */
        Pose apply(Stage stage, float elapsed, float local);
    }

    /** One take over film ticks [from, to): a hard cut, or a sweep eased through n + 1 keyframes. */
    public record Take(int from, int to, int keys, Aim aim) {

        /**
         * A cut has no keyframes: the lens is asked directly for every frame of the take.
         */
        public static Take cut(int from, int to, Aim aim) {
            return new Take(from, to, 0, aim);
        }

        /**
         * A sweep with n keys gives the library n + 1 keyframes to ease between.
         */
        public static Take sweep(int from, int to, int n, Aim aim) {
            return new Take(from, to, n, aim);
        }

        /** The library's shot for this take; a shot's progress k at film time from + k × (to - from). */
        Shot shot(Stage stage) {
            Shot.Lens lens = (subject, partial, k) -> {
                // The library's progress is turned back into film time: for a take over 40..100 at
                // k = 0.5 the aim sees elapsed 70 and local 0.5.
                Pose pose = aim.apply(stage, from + k * (to - from), k);
                return new CameraPose(pose.position(), pose.lookAt(), pose.fov(), pose.roll());
            };
            // The number of keys is what picks between a cut and a sweep, so a sweep made with n =
            // 0 is played as a cut.
            return keys == 0 ? Shot.cut(from, to, lens) : Shot.sweep(from, to, keys, lens);
        }
    }

    /** What a film frames: the caster's feet (or {@code home} without him) and his facing at the cast. */
    public record Stage(int casterId, Vec3 home, Vec3 forward) {

        /** The stage of a caster as he stands now, facing level; without him, at {@code home} facing +Z. */
        public static Stage of(int casterId, Vec3 home) {
            // The stage is taken once when it is built; only feet looks the caster up again later.
            Entity caster = caster(casterId);
            if (caster == null) {
                return new Stage(casterId, home, new Vec3(0.0, 0.0, 1.0));
            }
            Vec3 look = caster.m_20154_();
            // The vertical part of the look vector is dropped before normalising, so the forward
            // direction stays level even when the caster looks up or down.
            Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
            // Looking straight up or down leaves no level facing, so +Z stands in.
            return new Stage(casterId, caster.m_20182_(), flat.m_82556_() < 1.0e-6 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_());
        }

        /** The caster's feet at this frame. */
        public Vec3 feet(float elapsed) {
            Entity caster = caster(casterId);
            // elapsed is not used here: the caster is placed at the client's current partial tick.
            // When the entity is gone the fixed home is used.
            return caster == null ? home : caster.m_20318_(Minecraft.m_91087_().getPartialTick());
        }

        /** The strike's clock at a film time: the film runs on it, so they are one. */
        public double time(float elapsed) {
            // Film ticks are plan ticks, so this is the identity. It is kept so that takes read
            // the strike's clock through the stage.
            return elapsed;
        }

        /**
         * The camera kept somewhere sensible ({@link FilmLand#keep}) and out of the cloud layer: with
         * clouds at 192 (4 thick), a camera at 194 goes down to 190.
         */
        public Vec3 keep(Vec3 camera, Vec3 home) {
            Vec3 at = FilmLand.keep(camera, home);
            double clouds = FilmLand.cloudHeight();
            // NaN means no cloud height is known, and then the camera is left alone. The band runs
            // from 2 below the clouds up to but not including 6 above them, so a camera at 197 is
            // moved down to 190 and one at 198 is kept where it is.
            if (!Double.isNaN(clouds) && at.f_82480_ > clouds - 2.0 && at.f_82480_ < clouds + 6.0) {
                return new Vec3(at.f_82479_, clouds - 2.0, at.f_82481_);
            }
            return at;
        }

        @Nullable
        private static Entity caster(int id) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // There is no level before a world is joined, and then the caster counts as absent.
            return level == null ? null : level.m_6815_(id);
        }
    }

    /**
     * Plays the takes as the caster's film of {@code subject} (the effect's film subject, so its FX
     * read the film's weight and time), on {@code clock}, when the local player is the caster and
     * films play on their own. Returns the film, or null when none plays.
     */
    @Nullable
    public static Cutscene play(Subject subject, Stage stage, List<Take> takes, String tier, String title, int color,
                                Cutscene.Clock clock) {
        Minecraft mc = Minecraft.m_91087_();
        // The film plays only on the caster's own client, and only while the director runs films
        // on its own. Everyone else gets null.
        if (mc.f_91074_ == null || mc.f_91074_.m_19879_() != stage.casterId() || !CutsceneDirector.automatic()) {
            return null;
        }
        List<Shot> shots = new ArrayList<>();
        for (Take take : takes) {
            shots.add(take.shot(stage));
        }
        // Takes are cuts: the film never blends one into the next.
        Cutscene film = new Cutscene(subject, tier, title, color, 0, shots).hardCut();
        // The clock is set before the film is handed to the director, so the film's first frame
        // already reads the effect's time.
        film.clock = clock;
        CutsceneDirector.play(film);
        return film;
    }
}
