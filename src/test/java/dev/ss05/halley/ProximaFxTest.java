/*
 * Checks Proxima's client side: the effect adapter, its film, and the vignette, flash, fog and sky
 * values read from frame dumps, along with the storyboard's takes. The session tests index frames
 * by the order of their frame lines, and the colour and camera helpers pull numbers out of one
 * frame's text. The last test builds a ProximaPlan directly and checks that
 * ProximaStoryboard.takes covers the film without gaps.
 */
package dev.ss05.halley;

import static dev.ss05.halley.Console.frames;
import static dev.ss05.halley.Console.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss05.halley.client.film.MoonStoryboard;
import dev.ss05.halley.client.film.ProximaStoryboard;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Proxima on the client, its film, its sky look and the flare's effect. */
class ProximaFxTest {
    @TempDir
    Path run;

    @Test
    void castProximaLivesItsPlanWithFilmFlashImpactAuroraAndHum() throws Exception {
        // Frames at plan ticks 39, 379, 511, 512 and 562 by the zone's edge (target 0 64 260, zone radius 46.8;
        // the player's view follows at a tick, the camera at a frame), 835, 846 and 946.
        var f = frames(Console.play(run, "frame", "cast proxima", "wait 40", "frame", "wait 340", "frame",
                "wait 132", "frame", "/time set night", "tp 0 64 213", "wait 1", "frame", "wait 50", "frame", "wait 273", "frame",
                "wait 11", "frame", "wait 100", "frame"));
        // f[0] is taken before the cast and serves as the colour baseline for later frames.
        assertTrue(f[1].contains("effects: ProximaFxAdapter 39/840") && f[1].contains("proxima_film")
                && f[1].contains("film: SA-04 · Proxima at 39.0"), f[1]);
        // The red vignette; the cover's tint in the fog (red stays, blue falls).
        assertTrue(value(f[2], "vignette") > 0.2F && value(f[2], "flash") > 0.0F, f[2]);
        // Index 2 is blue, which must drop by more than 0.1 against the fog before the cast.
        assertTrue(colour(f[2], "fog")[2] < colour(f[0], "fog")[2] - 0.1, f[0] + f[2]);
        assertTrue(value(f[3], "impact") > 0.0F && value(f[3], "shake") > 0.0F && value(f[3], "flash") > 0.5F, f[3]);
        // Camera text that differs across these frames shows the film cut between takes.
        assertNotEquals(camera(f[1]), camera(f[2]));
        assertNotEquals(camera(f[2]), camera(f[3]));
        assertTrue(f[5].contains("shooting_star_addition:hum"), f[5]);
        assertTrue(f[6].contains("effects: ProximaFxAdapter 835/840"), f[6]);
        // Gone past 840 with its film; then the aurora greens the night sky.
        assertTrue(f[7].contains("effects: none") && f[7].contains("film: none"), f[7]);
        var sky = colour(f[8], "sky");
        // Index 1 is green, which must beat blue by 0.05 and beat red as well.
        assertTrue(sky[1] > sky[2] + 0.05 && sky[1] > sky[0], f[8]);
    }

    @Test
    void theLaunchLooksUpAndTheSkyRunsOnPastNightAsTheCoverFades() throws Exception {
        // Cast at day time 0: the sky is pushed 12700 ticks to night, and from tick 720 on to a full day.
        var f = frames(Console.play(run, "cast proxima", "wait 5", "frame", "wait 765", "frame"));
        // The two groups are the second number of the camera's position and of the point it looks
        // at.
        var m = Pattern.compile("camera at \\S+ (\\S+) \\S+ looking at \\S+ (\\S+) ").matcher(f[0]);
        // A look point higher than the camera means the launch is filmed looking up.
        assertTrue(m.find() && Double.parseDouble(m.group(1)) < Double.parseDouble(m.group(2)), f[0]);
        // Stars still show late in the cover's fade.
        assertFalse(f[1].contains("stars 0.00"), f[1]);
    }

    @Test
    void aCasterlessFlareStartsAtItsFlashWithoutAFilm() throws Exception {
        // The strike has no caster, so the client shows the effect but no film.
        var f = frames(Console.play(run, "/ssa flare major 5", "wait 102", "frame"));
        assertTrue(f[0].contains("effects: ProximaFxAdapter 35") && f[0].contains("film: none")
                && f[0].contains("proxima_flash") && value(f[0], "flash") > 0.5F, f[0]);
    }

    @Test
    void theTakesCoverTheFilmAndCutOnItsBeats() {
        var plan = new ProximaPlan(new Vec3(0.0, 64.0, 260.0), 7L, new ProximaParams(36, 60, 220, 8, 100, 12000, 0));
        List<MoonStoryboard.Take> takes = ProximaStoryboard.takes(plan);
        int at = 0;
        for (var take : takes) {
            // Each take must start where the last one ended, beginning at 0, so the film has no
            // gaps or overlaps.
            assertEquals(at, take.from(), takes.toString());
            assertTrue(take.to() > take.from());
            at = take.to();
        }
        assertEquals(ProximaStoryboard.END, at);
        var cuts = takes.stream().map(MoonStoryboard.Take::from).toList();
        assertTrue(cuts.containsAll(List.of(ProximaPlan.ASCENT, ProximaPlan.ORBIT, ProximaPlan.FLASH,
                ProximaPlan.FRONT, ProximaPlan.HUSH, ProximaPlan.IMPACT)), cuts.toString());
        // Only the closing take is a sweep.
        assertFalse(takes.subList(0, takes.size() - 1).stream().anyMatch(t -> t.keys() > 0));
        // The closing take has 10 keys.
        assertEquals(10, takes.get(takes.size() - 1).keys());
    }

    /** The frame's "sky r g b" or "fog r g b". */
    private static double[] colour(String frame, String name) {
        // The numbers must be unsigned decimals; a negative value or an exponent form would not
        // match.
        var m = Pattern.compile(name + " ([0-9.]+) ([0-9.]+) ([0-9.]+)").matcher(frame);
        assertTrue(m.find(), frame);
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    private static String camera(String frame) {
        // The first .* is greedy and . stops at a line end, so the group holds the rest of the
        // line after its last " camera ".
        var m = Pattern.compile("film: .* camera (.*)").matcher(frame);
        assertTrue(m.find(), frame);
        return m.group(1);
    }
}
