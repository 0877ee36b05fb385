package cyou.rimuru.rimulib.mc1201.client.cinematic;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/** Stand-in for RimuLib's cutscene director: plays one film at a time on the client, queueing the rest. */
public final class CutsceneDirector {
    /** Films waiting their turn. */
    private static final Deque<Cutscene> QUEUE = new ArrayDeque<>();
    /** The film playing, or null. */
    private static Cutscene current;
    /** Films this says to hold are not played. */
    private static Predicate<Cutscene> hold = film -> false;
    /** The player's setting: play films on their own. */
    public static boolean automatic = true;

    private CutsceneDirector() {}

    /** Plays a film: held ones are dropped, a higher priority replaces the one playing, others queue. */
    public static void play(Cutscene film) {
        if (hold.test(film)) return;
        if (current == null || film.priority > current.priority) {
            if (current != null && !current.finished()) QUEUE.addFirst(current);
            current = film;
        } else {
            QUEUE.addLast(film);
        }
    }

    /** Whether films play on their own. */
    public static boolean automatic() { return automatic; }

    /** Sets which films are held back. */
    public static void holdWhen(Predicate<Cutscene> rule) { hold = rule; }

    /** The film playing, or null. */
    public static Cutscene current() { return current; }

    /** How much the film playing covers the view for this subject: 0 when it films another, easing in and out over 10 ticks. */
    public static float weight(Subject subject) {
        if (current == null || current.subject != subject || !current.started()) return 0.0F;
        float t = current.time(0.0F);
        return Math.max(0.0F, Math.min(1.0F, Math.min(t, current.length() - t) / Cutscene.BLEND));
    }

    /** The film time for this subject, NaN when no film of it plays. */
    public static float time(Subject subject, float partial) {
        return current != null && current.subject == subject ? current.time(partial) : Float.NaN;
    }

    /** One client tick: the film runs on, and a finished one gives way to the next. */
    public static void tick() {
        if (current != null && current.clock == null) current.advance();
        while (current != null && current.finished()) current = QUEUE.pollFirst();
    }

    /** Stops every film (the player leaves). */
    public static void clear() {
        QUEUE.clear();
        current = null;
    }
}
