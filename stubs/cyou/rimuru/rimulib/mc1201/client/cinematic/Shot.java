package cyou.rimuru.rimulib.mc1201.client.cinematic;

/** Stand-in for RimuLib's shot: a stretch of film time [from, to) whose camera a lens gives. */
public final class Shot {
    /** The camera for the subject at a partial tick, k the shot's progress 0..1. */
    @FunctionalInterface
    public interface Lens { CameraPose at(Subject subject, float partial, float k); }

    /** First film tick of the shot. */
    public final int from;
    /** Film tick it ends at (exclusive). */
    public final int to;
    /** Keyframes a sweep is sampled at; 0 for a plain cut. */
    private final int keys;
    /** Gives the camera. */
    private final Lens lens;

    private Shot(int from, int to, int keys, Lens lens) {
        this.from = from;
        this.to = Math.max(from + 1, to);
        this.keys = keys;
        this.lens = lens;
    }

    /** A shot that asks the lens at the shot's progress, straight. */
    public static Shot cut(int from, int to, Lens lens) { return new Shot(from, to, 0, lens); }

    /** An eased sweep: progress eased in and out, the camera glided between n + 1 keyframes of the lens. */
    public static Shot sweep(int from, int to, int n, Lens lens) { return new Shot(from, to, Math.max(1, n), lens); }

    /** Whether film time t falls in the shot. */
    public boolean covers(float t) { return t >= from && t < to; }

    /** The camera at film time t (clamped to the shot). */
    public CameraPose pose(Subject subject, float partial, float t) {
        float k = Math.max(0.0F, Math.min(1.0F, (t - from) / (to - from)));
        if (keys == 0) return lens.at(subject, partial, k);
        float eased = k * k * (3.0F - 2.0F * k) * keys;
        int i = Math.min(keys - 1, (int) eased);
        return lens.at(subject, partial, (float) i / keys).lerp(lens.at(subject, partial, (float) (i + 1) / keys), eased - i);
    }
}
