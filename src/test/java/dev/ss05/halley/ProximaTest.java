/*
 * Runs Proxima through console sessions and checks what the server does: the refusals, the flash's
 * burns and shelter, the ring's kill and push, the carved bowl and ash, the radiation zone's
 * damage and its survival across a restart, and both announced and random solar flares.
 * Console.set writes server settings before a play, and each play's answers are read through
 * Console.after. The health helper reads a me answer, and sweep builds the four lines that measure
 * one zone sweep's damage as the drop between two me answers.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SA-04 Proxima in the console: the cast, its flash, bowl, ring and radiation zone; solar flares; the refusals. */
class ProximaTest {
    @TempDir
    Path run;

    /** Dev's health in the answer to a `me` line. */
    private static double health(String answer) {
        // Takes the number before the slash, which is the current health.
        var m = Pattern.compile("health ([0-9.]+)/").matcher(answer);
        assertTrue(m.find(), answer);
        return Double.parseDouble(m.group(1));
    }

    /** Dev at x 60 0 over one zone sweep (sweeps come at multiples of 20 ticks). */
    private static List<String> sweep(int x) {
        // The tp comes first, so the drop between the two me answers is the damage of one sweep at
        // that spot.
        return List.of("tp " + x + " 60 0", "me", "wait 20", "me");
    }

    @Test
    void castFlashesCarvesAndLeavesAZoneThatHurtsByDistanceAndAgeAndOutlivesARestart() throws Exception {
        var out = Console.play(run, "/ssa strike proxima at 50 40 0");
        // y 40 lies below the ground, so the mark has no open sky and the strike is refused.
        assertTrue(Console.after(out, "/ssa strike proxima at 50 40 0").contains("needs open sky over the mark"), out);
        // One minute gives the zone 1200 ticks, which the damage and time-left checks below rely
        // on.
        Console.set(run, "radiation_minutes", "1.0");

        var lines = new ArrayList<>(List.of("look 80 64 0",
            "/summon zombie 120 64 0",   // in the open, 40 from the mark: burnt, then struck by the ring
            "/summon zombie 120 59 0",   // 3 solid blocks over its head (shelter_blocks 3): spared
            "/summon zombie 120 60 0",   // only 2: burnt
            "/summon zombie 200 64 0",   // past the charred ring: pushed away
            "cast proxima", "wait 353", "mobs", "wait 247", "mobs"));
        lines.addAll(List.of("/ssa zones", "wait 40"));           // tick 640: the caster's ward is over
        lines.addAll(sweep(80));                                 // tick 660: the centre, 148 ticks old
        lines.addAll(sweep(124));                                // 680: 44 from it (46.8 the zone's radius)
        lines.addAll(List.of("tp 0 64 0", "wait 820"));          // out of the zone meanwhile
        lines.addAll(sweep(80));                                 // 1520: the centre, 1008 of 1200 ticks old
        // the bowl's top blocks, then a row of the scorched land beyond it (scorched within a time budget a
        // tick, so looked at late)
        for (int x = 44; x <= 116; x += 2) {
            for (int z = -36; z <= 36; z += 2) {
                lines.add("ground " + x + " " + z);
            }
        }
        for (int x = 120; x <= 180; x += 2) {
            lines.add("ground " + x + " 0");
        }
        out = Console.play(run, lines.toArray(String[]::new));

        var flash = Console.after(out, "mobs");
        // 1?\d\.\d matches a health from 0.0 to 19.9, so the zombie was hurt as well as set
        // burning.
        assertTrue(flash.matches("(?s).*zombie at 120\\.5 64\\.0 0\\.5 health 1?\\d\\.\\d burning.*"), flash);
        assertTrue(flash.contains("zombie at 120.5 59.0 0.5 health 20.0;"), flash);
        assertTrue(flash.matches("(?s).*zombie at 120\\.5 60\\.0 0\\.5 health 1?\\d\\.\\d burning.*"), flash);
        var after = Console.after(out, "wait 247", "mobs");
        // The zombie in the open is gone after the ring, while the sheltered one remains.
        assertTrue(!after.contains("zombie at 120.5 64.0") && after.contains("zombie at 120.5 59.0"), after);
        var pushed = Pattern.compile("zombie at ([0-9.]+) 64\\.0").matcher(after);
        // The zombie summoned at x 200 must now be found past 210.
        assertTrue(pushed.find() && Double.parseDouble(pushed.group(1)) > 210, after);

        assertTrue(out.matches("(?s).*\\[ground] 80 0: top block \\S+ at y 5\\d.*"), "bowl floor");
        for (var block : List.of("minecraft:magma_block", "minecraft:obsidian", "shooting_star_addition:solar_residue")) {
            assertTrue(out.contains("top block " + block), block);
        }
        assertTrue(Pattern.compile("\\[ground] 1[2-8]\\d 0: top block shooting_star_addition:proxima_ash").matcher(out).find(), "ash");
        // 94 is 2 × 46.8 rounded; at tick 600 (353 + 247), 1712 − 600 = 1112 ticks leave 55.6 s,
        // shown as 55.
        assertTrue(Console.after(out, "/ssa zones").contains("1 radiation zone(s) in this world:\n[chat]   80 64 0, 94 blocks wide, 55 s left"), out);

        var me = Pattern.compile("\\[me] .* health ([0-9.]+)/").matcher(out);
        var health = new ArrayList<Double>();
        while (me.find()) {
            health.add(Double.parseDouble(me.group(1)));
        }
        // radiation_damage 2 x (0.17 + 0.83 x life left x (1 - d / r)): 1.80 early at the centre, 0.44 at 44,
        // 0.61 late at the centre; `me` shows one decimal, hence 0.1 either way
        assertEquals(1.80, health.get(0) - health.get(1), 0.1, out);
        assertEquals(0.44, health.get(2) - health.get(3), 0.1, out);
        // Late, the life left is 1 − 1008/1200 = 0.16, so 2 × (0.17 + 0.83 × 0.16) = 0.61.
        assertEquals(0.61, health.get(4) - health.get(5), 0.1, out);
        assertTrue(out.contains("effects: minecraft:weakness"), out);

        // A new play in the same run directory starts the world again from what was saved.
        out = Console.play(run, "/ssa zones", "/ssa zones clear", "/ssa zones");
        // saved with the level, clock included: 9 s left at tick 1520 of the zone's 512-1712
        assertTrue(Console.after(out, "/ssa zones").contains("94 blocks wide, 9 s left"), out);
        assertTrue(Console.after(out, "/ssa zones clear").contains("Cleared 1 radiation zone(s) in this world."), out);
        assertTrue(Console.after(out, "/ssa zones clear", "/ssa zones").contains("No radiation zones in this world."), out);
    }

    @Test
    void solarResidueSoundsAndSparksNearThePlayerOnly() throws Exception {
        // the effect is over by 900: what sounds and sparks over the bowl then is the residue's display tick
        var frames = Console.frames(Console.play(run, "look 80 64 0", "cast proxima", "wait 900", "tp 80 64 0", "wait 400",
            "frame", "tp 380 64 0", "wait 100", "frame"));
        // The first frame is taken over the bowl and the second 300 blocks away.
        assertTrue(frames[0].contains("minecraft:block.candle.ambient") && frames[0].contains("electric_spark"), frames[0]);
        assertTrue(!frames[1].contains("block.candle.ambient") && !frames[1].contains("electric_spark"), frames[1]);
    }

    @Test
    void flareIsAnnouncedThenFiresFromTheFlash() throws Exception {
        var out = Console.play(run, "/ssa flare major 5", "wait 100", "me", "wait 1", "me");
        var alert = Console.after(out, "/ssa flare major 5");
        // The class letter and number vary, so the pattern accepts C, M or X with one decimal, and
        // either a or an before it.
        assertTrue(alert.matches("(?s).*\\[chat] Space weather alert: an? [CMX]\\d\\.\\d-class solar flare strikes near -?\\d+, -?\\d+ in 5 s\\..*"), out);
        assertTrue(Console.after(out, "wait 100").contains("Solar flare: tier 2 at"), out);
        // a casterless strike starting at tick 350: the flash burns at once
        assertEquals(20.0, health(Console.after(out, "wait 100", "me")), out);
        assertTrue(health(Console.after(out, "wait 1", "me")) < 20.0, out);
    }

    @Test
    void switchedOffRefusesAndRandomFlaresComeUpToTheirMaxTier() throws Exception {
        // The arguments come in name and value pairs: enabled false switches Proxima off, while
        // random flares are set to come often.
        Console.set(run, "enabled", "false", "random_flares", "true", "min_minutes", "0", "average_minutes", "1",
                "max_tier", "\"MINOR\"");
        // 1200 ticks is one minute, the average flare gap set above.
        var out = Console.play(run, "/ssa strike proxima at 50 64 0", "wait 1200");
        assertTrue(Console.after(out, "/ssa strike proxima at 50 64 0").contains("Proxima: switched off on this server"), out);
        // within a minute: an average of 1 minute announces one; MINOR as the highest tier makes it minor (tier 1's
        // alert; tier 2's is "Space weather alert:")
        assertTrue(Console.after(out, "wait 1200").contains("[chat] Space weather: a"), out);
    }
}
