package dev.ss05.halley;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays console lines through the launcher, as the README runs the game (Mixin applied), in a run folder of
 * the test's own, and returns everything the game printed.
 */
final class Console {
    private Console() {
    }

    static String play(Path run, String... lines) throws IOException, InterruptedException {
        var java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        var game = new ProcessBuilder(List.of(java, "-cp", System.getProperty("java.class.path"),
                "-Dhalley.run=" + run, "launcher.Launch")).redirectErrorStream(true).start();
        try (var in = game.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(UTF_8));
        }
        var out = new String(game.getInputStream().readAllBytes(), UTF_8);
        if (!game.waitFor(60, TimeUnit.SECONDS)) {
            game.destroyForcibly();
        }
        return out;
    }

    /** The server config's file, written at the first start. */
    static Path serverConfig(Path run) {
        return run.resolve("config/shooting_star_addition-server.toml");
    }

    /** Sets {@code key = value} in the server config, e.g. {@code set(run, "no_cooldown_survival", "true")}. */
    static void set(Path run, String key, String value) throws IOException {
        var file = serverConfig(run);
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^(\\s*" + key + ") = .*$", "$1 = " + value));
    }

    /** The lines the game printed after the console line {@code "> " + line}, up to the next console line. */
    static String after(String out, String line) {
        int at = out.indexOf("> " + line + "\n");
        if (at < 0) {
            return "";
        }
        int from = at + line.length() + 3;
        int next = out.indexOf("\n> ", from);
        return out.substring(from, next < 0 ? out.length() : next + 1);
    }
}
