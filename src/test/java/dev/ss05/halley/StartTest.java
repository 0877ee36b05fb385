/*
 * Runs the add-on end to end through Console in a run folder, then checks the text printed after a
 * chosen command or the server config on disk. Order matters in the first test: the first play
 * writes the config with its defaults, Console.set edits one value, and the next play in the same
 * folder must show that value.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start: the add-on loads, writes its config, keeps what is changed in it, and its effect works. */
class StartTest {
    /**
     * JUnit gives each test method its own empty folder, so a setting changed in one test never
     * carries into another.
     */
    @TempDir
    Path run;

    @Test
    void startsWritesItsConfigAndReadsItBack() throws Exception {
        var out = Console.play(run, "wait 3");
        assertTrue(Console.after(out, "wait 3").contains("3 tick(s) passed"), out);
        assertTrue(Files.readString(Console.serverConfig(run)).contains("warning_seconds = 30"));

        Console.set(run, "warning_seconds", "7");
        out = Console.play(run, "/ssa flare minor");
        assertTrue(Console.after(out, "/ssa flare minor").contains("in 7 s"), out);
    }

    @Test
    void theClientLearnsTheServersNoCooldownSettings() throws Exception {
        // The panel's status line is drawn from what the server sent at login (the default is in PanelTest).
        Console.set(run, "no_cooldown", "false");
        var out = Console.play(run, "wait 1", "menu", "frame");
        assertTrue(Console.after(out, "frame").contains("No cooldown: off on this server"), out);
    }

    @Test
    void moltenMightLiftsMaxHealthWhileItLasts() throws Exception {
        var out = Console.play(run, "/effect give @s shooting_star_addition:molten_might 2 0", "wait 1", "me", "wait 60", "me");
        assertTrue(Console.after(out, "me").contains("health 40.0/40.0"), out);
        // The two markers pick the me printed after wait 60, and by then the 2-second effect (40
        // ticks) has run out.
        assertTrue(Console.after(out, "wait 60", "me").contains("/20.0"), out);
    }
}
