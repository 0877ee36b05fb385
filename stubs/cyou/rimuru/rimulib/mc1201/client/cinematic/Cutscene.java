package cyou.rimuru.rimulib.mc1201.client.cinematic;

import java.util.List;

/**
 * Stand-in for RimuLib's cutscene: a subject filmed through a list of shots, on the client's
 * tick clock (advance) or on a clock of its own; with a title card (tier, title, colour).
 */
public final class Cutscene {
    /** A film clock: the film time at a partial tick. */
    @FunctionalInterface
    public interface Clock { float time(float partial); }

    /** Ticks over which a soft cut blends two shots. */
    static final int BLEND = 10;

    /** What is filmed. */
    public final Subject subject;
    /** The title card's upper line, e.g. the skill's tier. */
    public final String tier;
    /** The title. */
    public final String title;
    /** The title card's colour. */
    public final int color;
    /** Film ticks before the first shot. */
    public final int delay;
    /** The shots, in film time order. */
    public final List<Shot> shots;
    /** Its own clock; null: it runs on client ticks through advance(). */
    public Clock clock;
    /** Shots change without blending. */
    public boolean hardCut;
    /** A film of higher priority replaces one playing. */
    public int priority;
    /** Client ticks advanced. */
    private int ticks;

    /** A film of the subject: title card, delay in film ticks, shots. */
    public Cutscene(Subject subject, String tier, String title, int color, int delay, List<Shot> shots) {
        this.subject = subject;
        this.tier = tier;
        this.title = title;
        this.color = color;
        this.delay = delay;
        this.shots = List.copyOf(shots);
    }

    /** Cuts between shots without blending. */
    public Cutscene hardCut() { hardCut = true; return this; }

    /** Drops the letterbox bars (this stand-in draws none). */
    public Cutscene fullFrame() { return this; }

    /** Sets the priority. */
    public Cutscene priority(int priority) { this.priority = priority; return this; }

    /** One client tick on. */
    public void advance() { ticks++; }

    /** Film time at a partial tick: its clock's, else ticks advanced minus the delay. */
    public float time(float partial) { return clock != null ? clock.time(partial) : ticks + partial - delay; }

    /** The film's length: where its last shot ends. */
    public int length() { return shots.isEmpty() ? 0 : shots.get(shots.size() - 1).to; }

    /** Whether film time has reached the first shot. */
    public boolean started() { return time(0.0F) >= 0.0F; }

    /** Whether film time has passed the last shot. */
    public boolean finished() { return time(0.0F) >= length(); }

    /** The camera now: the shot covering the film time (the last one past the end), blended into from the shot before unless hard cut. */
    public CameraPose pose(float partial) {
        float t = time(partial);
        for (int i = 0; i < shots.size(); i++) {
            Shot shot = shots.get(i);
            if (!shot.covers(t) && i < shots.size() - 1) continue;
            CameraPose pose = shot.pose(subject, partial, t);
            if (hardCut || i == 0 || t - shot.from >= BLEND) return pose;
            Shot before = shots.get(i - 1);
            return before.pose(subject, partial, before.to).lerp(pose, (t - shot.from) / BLEND);
        }
        return null;
    }
}
