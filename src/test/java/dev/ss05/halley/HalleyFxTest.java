/*
 * Checks Halley's client effect from the text the game prints for each frame: the effect list with
 * its two counts, the HUD line, started sounds, and the screen line's flash, bloom, shake, stopped
 * and impact-frame values. One test follows a cast from the packet to the effect's removal.
 * Another samples every tick around a commanded strike, then repeats it with impact frames
 * switched off in the menu. The last compares the HUD's metric read-out with the imperial one at
 * the same moment.
 */
package dev.ss05.halley;

import static dev.ss05.halley.Console.frames;
import static dev.ss05.halley.Console.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Halley's effect on the client, read from the console's frame lines. */
class HalleyFxTest {
    @TempDir
    Path run;

    @Test
    void castHalleyLivesFromPacketToRemoval() throws Exception {
        var frames = frames(Console.play(run, "cast halley", "wait 3", "frame", "wait 330", "frame", "wait 200", "frame"));
        // The first count trails the waited ticks by one: a wait of 3 gives 2, and 3 + 330 gives
        // 332.
        assertTrue(frames[0].contains("effects: HalleyFxAdapter 2/512"), frames[0]);
        assertTrue(frames[1].contains("effects: HalleyFxAdapter 332/512") && frames[1].contains("Halley  impact  ·  blast"), frames[1]);
        for (var sound : new String[] {"shooting_star_demo:star_press", "minecraft:entity.generic.explode", "minecraft:entity.lightning_bolt.thunder"}) {
            assertTrue(frames[1].contains(sound), sound);
        }
        assertTrue(value(frames[1], "flash") > 0 && value(frames[1], "bloom") > 0, frames[1]);
        // After 3 + 330 + 200 = 533 ticks, the 512-tick effect is gone.
        assertTrue(frames[2].contains("effects: none"), frames[2]);
    }

    /** Shake, flash and bloom rise at the impact, impact frames step through their modes, all fade; OFF sets none. */
    @Test
    void screenStrengthsRiseAtTheImpactAndFade() throws Exception {
        // Waiting 300 ticks before sampling puts the 20 sampled ticks around the impact.
        var lines = new ArrayList<>(List.of("/ssa strike halley at 0 64 40", "wait 300"));
        lines.addAll(ticks());
        // Frames 20 and 21 come 40 and 200 ticks after the samples. Pressing F twice on Halley's
        // plate turns impact frames off, which frame 22 shows. Frames 23 to 42 are the second
        // strike's samples.
        lines.addAll(List.of("wait 40", "frame", "wait 160", "frame", "menu", "pick halley", "key F", "key F", "frame", "key ESCAPE",
                "/ssa strike halley at 0 64 40", "wait 300"));
        lines.addAll(ticks());
        var frames = frames(Console.play(run, lines.toArray(String[]::new)));
        // The impact is the first sampled frame with an impact mode. An impact must show up among
        // the samples, and not on the first one, because before is read at hit − 1.
        int hit = 0;
        while (mode(frames[hit]) < 0) {
            hit++;
        }
        var before = frames[hit - 1];
        var at = frames[hit];
        assertTrue(value(before, "bloom") > 0.3 && value(before, "flash") < 0.1, before);
        assertTrue(value(at, "flash") > 0.5 && value(at, "bloom") > value(before, "bloom") && value(at, "stopped") > 0, at);
        assertTrue(value(frames[hit + 1], "shake") > 0.5, frames[hit + 1]);
        for (int k = 0; k < 5; k++) {
            // On the impact tick and the four after it, the modes run 15, 9, 2, 10 and then none.
            assertEquals(new int[] {15, 9, 2, 10, -1}[k], mode(frames[hit + k]), frames[hit + k]);
        }
        var later = frames[20];
        assertTrue(value(later, "flash") == 0 && value(later, "bloom") < value(at, "bloom") / 2 && value(later, "shake") < 0.5, later);
        assertTrue(frames[21].contains("screen: none"), frames[21]);
        assertTrue(frames[22].contains("Impact frames  off  F"), frames[22]);
        float flash = 0;
        // With impact frames off, none of the second strike's frames shows a mode or a stopped
        // value, yet its flash still passes 0.5.
        for (int k = 23; k < 43; k++) {
            assertTrue(mode(frames[k]) < 0 && value(frames[k], "stopped") == 0, frames[k]);
            flash = Math.max(flash, value(frames[k], "flash"));
        }
        assertTrue(flash > 0.5);
    }

    /** A frame after each of 20 ticks. */
    private static List<String> ticks() {
        var lines = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            lines.addAll(List.of("wait 1", "frame"));
        }
        return lines;
    }

    /** The frame's first impact frame mode, -1 for none. */
    private static int mode(String frame) {
        // The lazy .*? makes the first " impact N mode M " on the screen line win, and the
        // trailing space needs more text after the mode.
        var m = Pattern.compile("screen: .*? impact [0-9.]+ mode ([0-9]+) ").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** The read-out in km and km/h, in miles and mph after "-" on the panel, of the same moment. */
    @Test
    void hudReadsKmThenMilesAfterTheUnitsKey() throws Exception {
        var frames = frames(Console.play(run, "cast halley", "wait 100", "frame", "menu", "key -", "key ESCAPE", "frame"));
        // The countdown captured here must appear again in the miles read-out, so both frames show
        // the same moment.
        var m = Pattern.compile("Halley  ([0-9.]+) km  ·  ([0-9]+) km/h  ·  T-([0-9.]+) s").matcher(frames[0]);
        assertTrue(m.find(), frames[0]);
        var mi = Pattern.compile("Halley  ([0-9.]+) mi  ·  ([0-9]+) mph  ·  T-" + Pattern.quote(m.group(3)) + " s").matcher(frames[1]);
        assertTrue(mi.find(), frames[1]);
        // A mile is 1.609344 km. The speeds are whole numbers, so they get a tolerance of 1, while
        // the distances get 0.01.
        assertEquals(Double.parseDouble(m.group(1)) / 1.609344, Double.parseDouble(mi.group(1)), 0.01);
        assertEquals(Double.parseDouble(m.group(2)) / 1.609344, Double.parseDouble(mi.group(2)), 1.0);
    }
}
