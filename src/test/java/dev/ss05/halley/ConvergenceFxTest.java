/*
 * Plays Stellar Convergence casts through Console and checks the client's frame read-outs at
 * chosen film ticks: film titles, the HUD line, panel and shatter sounds, camera positions,
 * split-screen captions and the screen shake. Most tests build their script with play. It opens
 * the menu, sets options with plate keys, closes the menu, aims and casts, then turns a list of
 * film ticks into wait and frame lines. The frames come back in the same order as the ticks, so
 * f.get(k) is the frame at the k-th tick given.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Stellar Convergence on the client: its view, the caster's film with its panels or split screen, the host's
 * films held while it plays, and the shake modes. Film time t is the server tick less one here (the film
 * starts when the ConvergenceFx arrives); the weapons hit at film tick 353.
 */
class ConvergenceFxTest {
    @TempDir
    Path run;

    /** Plate keys, then a cast looking east, then "wait N" + "frame" for each film tick given (ascending). */
    private List<String> play(List<String> keys, int... ticks) throws Exception {
        // The convergence is picked first, so the key lines that follow act on its plate.
        var lines = new ArrayList<>(List.of("menu", "pick stellar_convergence"));
        lines.addAll(keys);
        lines.addAll(List.of("key ESCAPE", "look 40 64 0", "cast stellar_convergence"));
        // Starting from -1 makes the first wait t + 1, because film time is one behind the server
        // tick. For example, ticks 1 and 201 give wait 2 and then wait 200, since later waits are
        // differences between ticks.
        int at = -1;
        for (int t : ticks) {
            lines.add("wait " + (t - at));
            lines.add("frame");
            at = t;
        }
        return List.of(Console.frames(Console.play(run, lines.toArray(String[]::new))));
    }

    @Test
    void theConvergencePlaysItsFilmHoldsTheHostsAndHoldsTheShake() throws Exception {
        // Shooting Star and Gravitia (the finale, fired 60 ticks after the hit); key X twice: shake "held".
        var f = play(List.of("key 1", "key 2", "key X", "key X"), 1, 201, 352, 353, 355, 430);
        // One film tick in, the convergence's own film is already running.
        assertTrue(f.get(0).contains("film: SA-00 · Stellar Convergence at 1.0"), f.get(0));
        // 17.6 s at 20 ticks a second is 352 ticks: the time from film tick 1 to the hit at 353.
        assertTrue(f.get(0).contains("The Shooting Star hits in 17.6 s"), f.get(0)); // the host's HUD pass
        assertFalse(f.get(1).contains("world glow: 0 vertices"), f.get(1)); // the convergence's view draws
        // Tick 352 is one before the hit and starts the panel sound. Tick 353 is the hit itself
        // and starts the shatter.
        assertTrue(f.get(2).contains("sounds started: shooting_star_addition:convergence_panel"), f.get(2));
        assertTrue(f.get(3).contains("sounds started: shooting_star_addition:convergence_shatter"), f.get(3));
        // Past the hit: the host's camera shake is skipped and the jitter is zero; its flash stays.
        assertTrue(f.get(4).contains("camera shake 0.00") && f.get(4).contains("screen: flash"), f.get(4));
        // Removing "camera shake" first means any other shake read-out, such as a screen shake
        // value, fails the check.
        assertFalse(f.get(4).replace("camera shake", "").contains("shake"), f.get(4));
        // The Shooting Star's own film was held (its panel shot used it); Gravitia's waited for the convergence's end.
        assertTrue(f.get(5).contains("film: Gravitia at"), f.get(5));
        assertTrue(f.stream().noneMatch(s -> s.contains("film: The Shooting Star")), f.toString());
    }

    @Test
    void theShakeHoldEndsWithTheFilmAndView() throws Exception {
        // Shake held; Halley cast once the convergence's film and view are over shakes the tick after its
        // impact (742) as FULL does.
        var f = Console.frames(Console.play(run, "menu", "pick stellar_convergence", "key 1", "key X", "key X", "key ESCAPE",
                "look 40 64 0", "cast stellar_convergence", "wait 429", "cast halley", "wait 313", "frame", "wait 1", "frame"))[1];
        // "film: none" shows that no film holds the screen. A screen shake with no "camera shake
        // 0.00" shows the hold has ended.
        assertTrue(f.contains("film: none") && f.contains("screen: shake 0.62") && !f.contains("camera shake 0.00"), f);
    }

    @Test
    void weaponsOfUnknownFlightTimeAloneHitAtOnce() throws Exception {
        // Gravitia alone: its flight time is unknown, so it fires at once and the hit is at 0, not -1.
        var out = Console.play(run, "menu", "pick stellar_convergence", "key 2", "key ESCAPE", "look 40 64 0",
                "cast stellar_convergence", "wait 2");
        // The "+0" tag and "0 ticks" both show the single weapon's hit landing on the tick it
        // fires.
        assertTrue(out.contains("[gravitia+0] at") && out.contains("(all hit in 0 ticks)"), out);
    }

    @Test
    void panelsSplitTheMontageAndFreezeOneTickBeforeEachShotEnds() throws Exception {
        // Two weapons: a 40-tick montage (at least 40, 14 a weapon) in two 20-tick panel shots, 313-333 and 333-353.
        var f = play(List.of("key 1", "key 3"), 331, 332, 351, 352, 353);
        // The two shot ends are 333 and 353. With two weapons, 2 × 14 = 28 is under 40, so the
        // montage takes the 40-tick minimum. The panel sound starts at 332 and 352, one tick
        // before each end, and not at 331 or 351.
        assertFalse(f.get(0).contains("convergence_panel"), f.get(0));
        assertTrue(f.get(1).contains("sounds started: shooting_star_addition:convergence_panel"), f.get(1));
        assertTrue(f.get(2).contains("sounds started: none"), f.get(2));
        assertTrue(f.get(3).contains("sounds started: shooting_star_addition:convergence_panel"), f.get(3));
        // At the hit the panels shatter and the wide shot begins.
        assertTrue(f.get(4).contains("sounds started: shooting_star_addition:convergence_shatter"), f.get(4));
        // The wide shot's camera starts at a fixed position for this aim, read one tick into the
        // hit.
        assertTrue(f.get(4).contains("camera at -47.8 116.0"), f.get(4));
    }

    @Test
    void theSplitScreenRunsFromTheMontageToFortyTicksPastTheHit() throws Exception {
        // Split film: a montage of 100 + 30 a weapon = 160 ticks, so the split screen runs 193-393; full shake.
        var f = play(List.of("key 1", "key 3", "key F"), 192, 193, 195, 355, 392, 393);
        // The split camera starts at 193, on The Shooting Star through its own (held) film; the screen fades in.
        assertFalse(f.get(0).contains("camera at 70.2 68.0 30.0"), f.get(0));
        // The split starts at 353 − 160 = 193, so at 192 the camera isn't there yet and at 193 it
        // is.
        assertTrue(f.get(1).contains("camera at 70.2 68.0 30.0"), f.get(1));
        // Two ticks into the split, its LIVE caption and title are drawn.
        assertTrue(f.get(2).contains("LIVE") && f.get(2).contains("SA-00  STELLAR CONVERGENCE"), f.get(2));
        // At 355, two ticks past the hit, the shake isn't held: there is no zeroed camera shake,
        // and a screen shake shows.
        assertTrue(f.get(3).contains("ALL WEAPONS HIT") && !f.get(3).contains("camera shake 0.00")
                && f.get(3).contains("screen: shake"), f.get(3));
        // 392 is the split's last tick and 393 = 353 + 40 its end, where the shatter sound starts.
        // No panel sound plays at all with the split film.
        assertTrue(f.get(4).contains("sounds started: none"), f.get(4));
        assertTrue(f.get(5).contains("sounds started: shooting_star_addition:convergence_shatter"), f.get(5));
        assertTrue(f.stream().noneMatch(s -> s.contains("convergence_panel")), f.toString());
    }
}
