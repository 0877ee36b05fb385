/*
 * Runs the game as a child Java process so the tests can play it. play starts the launcher with
 * the test's class path and run folder, writes console lines to the game's standard input, and
 * collects its merged output on a reader thread into a buffer that the main thread also polls. The
 * other helpers take that captured text apart: after slices out the reply to one console line,
 * frames splits out the frame read-outs, and value reads numbers from a screen line. set rewrites
 * the server config, either before a run or while the game is running.
 */
package dev.ss05.halley;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Plays console lines through the launcher, as the README runs the game (Mixin applied), in a run folder of
 * the test's own, and returns everything the game printed.
 */
final class Console {
    private Console() {
    }

    /**
     * A line {@code "until TEXT"} is the harness's own: it ticks the game at a steady pace ("wait 1" every 10 ms)
     * until the game has printed TEXT (a second "until" of the same TEXT waits for its second print), so work done
     * beside the ticks (Luna's builder threads, a music file's decoding) is finished however fast the machine is.
     * A line {@code "set KEY VALUE"} edits the server config's file while the game runs (after an "until").
     */
    static String play(Path run, String... lines) throws IOException, InterruptedException {
        var java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Standard error is merged into the same stream, so warnings land in the returned text in
        // the order they were printed.
        var game = new ProcessBuilder(List.of(java, "-cp", System.getProperty("java.class.path"),
                "-Dhalley.run=" + run, "launcher.Launch")).redirectErrorStream(true).start();
        // A StringBuffer, because the reader thread appends to it while the main thread counts
        // matches for "until" lines.
        var out = new StringBuffer();
        var reader = new Thread(() -> {
            try (var from = new InputStreamReader(game.getInputStream(), UTF_8)) {
                var chars = new char[8192];
                // read gives -1 at the end of the stream, which ends the loop once the game's
                // output closes.
                for (int n; (n = from.read(chars)) >= 0; ) {
                    out.append(chars, 0, n);
                }
            } catch (IOException closed) {
                // the game is gone; what it printed is in out
            }
        });
        reader.start();
        // Counts how many times each until TEXT has been asked for, so the nth until of a TEXT
        // waits for the nth print of it.
        var seen = new HashMap<String, Integer>();
        // Auto-flush sends each println to the game at once. Closing the stream after quit also
        // closes the game's input.
        try (var in = new PrintStream(game.getOutputStream(), true, UTF_8)) {
            for (var line : lines) {
                if (line.startsWith("set ")) {
                    // Only the second and third words are used, so a set value can't hold a space.
                    var w = line.split(" ");
                    set(run, w[1], w[2]);
                    continue;
                }
                if (!line.startsWith("until ")) {
                    in.println(line);
                    continue;
                }
                var text = line.substring(6);
                int times = seen.merge(text, 1, Integer::sum);
                // The wait gives up after 60 seconds and goes on to the next line, so a text that
                // never appears can't stall the run forever.
                for (long end = System.nanoTime() + 60_000_000_000L; count(out, text) < times && System.nanoTime() < end; ) {
                    in.println("wait 1");
                    Thread.sleep(10);
                }
            }
            in.println("quit");
        }
        // A game still running 60 seconds after quit is killed. Its output then closes, which lets
        // the reader thread finish and join.
        if (!game.waitFor(60, TimeUnit.SECONDS)) {
            game.destroyForcibly();
        }
        reader.join();
        return out.toString();
    }

    private static int count(StringBuffer out, String text) {
        int n = 0;
        // Searching again from at + 1 also counts overlapping matches, so "aa" in "aaa" counts 2.
        for (int at = out.indexOf(text); at >= 0; at = out.indexOf(text, at + 1)) {
            n++;
        }
        return n;
    }

    /** The server config's file, written at the first start. */
    static Path serverConfig(Path run) {
        return run.resolve("config/shooting_star_addition-server.toml");
    }

    /**
     * Sets {@code key = value} pairs in the server config, e.g. {@code set(run, "no_cooldown_survival", "true")},
     * starting the game once first if it has not written the file yet.
     */
    static void set(Path run, String... keyValues) throws IOException, InterruptedException {
        var file = serverConfig(run);
        if (!Files.exists(file)) {
            // Playing no lines just starts and quits the game, which is enough for it to write the
            // default file.
            play(run);
        }
        var text = Files.readString(file);
        for (int i = 0; i < keyValues.length; i += 2) {
            // Multiline mode anchors ^ and $ to each line, and the indent and key are kept. For
            // example, key "power" with "2.0" turns "  power = 1.0" into "  power = 2.0". A key
            // found nowhere leaves the text as it was.
            text = text.replaceAll("(?m)^(\\s*" + keyValues[i] + ") = .*$", "$1 = " + keyValues[i + 1]);
        }
        Files.writeString(file, text);
    }

    /** The lines the game printed after the console line {@code "> " + line}, up to the next console line. */
    static String after(String out, String line) {
        // Only the first echo of that console line is found, and an empty string is returned if it
        // never appeared.
        int at = out.indexOf("> " + line + "\n");
        if (at < 0) {
            return "";
        }
        // Skips the "> " prefix, the line itself and its newline: the line's length plus 3.
        int from = at + line.length() + 3;
        int next = out.indexOf("\n> ", from);
        // The slice keeps the newline just before the next "> ". With no later console line, it
        // runs to the end of the output.
        return out.substring(from, next < 0 ? out.length() : next + 1);
    }

    /** The same for the first {@code line} after the console line {@code "> " + from}. */
    static String after(String out, String from, String line) {
        // Cutting the output at the first from line makes the search start there. from must have
        // been echoed, since indexOf would give -1 and substring would throw.
        return after(out.substring(out.indexOf("> " + from + "\n")), line);
    }

    /** What each {@code frame} line printed, in order, up to the next console line. */
    static String[] frames(String out) {
        // The text before the first "> frame" is dropped. Each frame is cut after its last line
        // before the next console line; if none follows, indexOf gives -1 and that frame comes out
        // empty.
        return Stream.of(out.split("> frame\n")).skip(1).map(f -> f.substring(0, f.indexOf("\n> ") + 1)).toArray(String[]::new);
    }

    /** A screen value in a frame's "screen:" line ("flash #FFFFFF 0.72" gives 0.72), 0 when it isn't on. */
    static float value(String frame, String name) {
        // The lazy .*? takes the first match of the name on the line, and \b stops the name from
        // matching the tail of a longer word.
        var m = Pattern.compile("screen: .*?\\b" + name + " (?:#\\w+ )?([0-9.]+)").matcher(frame);
        return m.find() ? Float.parseFloat(m.group(1)) : 0.0F;
    }
}
