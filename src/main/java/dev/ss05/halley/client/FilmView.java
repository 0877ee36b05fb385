/*
 * Holds static per-frame render state that film code sets and effect code reads: a bit mask of the
 * skills that may draw, a split-screen flag, a volatile playing flag and a frame-start hook.
 * reset() clears only the mask and the split-screen flag, so the other two stay until their owners
 * change them.
 */
package dev.ss05.halley.client;

/**
 * What the film shows in this frame: which skills' effects may render, whether a film plays,
 * and the hook the convergence film runs at the start of each frame.
 */
public final class FilmView {

    /**
     * The skill bits whose effects render this frame: 1 Halley, 2 the moon, 4 Proxima; 0 lets
     * every effect render.
     */
    public static int only;

    /** Set while the split-screen camera is away from the live weapon. */
    public static boolean holdListener;

    /** A Halley film plays; Quasar's film filter then weighs nothing. */
    public static volatile boolean filmPlaying;

    /** Run at the start of every frame while set. */
    public static Runnable frameStart;

    private FilmView() {}

    /** Whether effects of the skill {@code bit} may render this frame. For example, with only = 4, shows(1) is false. */
    public static boolean shows(int bit) {
        // With only = 3, bits 1 and 2 pass but shows(4) is false.
        return only == 0 || (only & bit) != 0;
    }

    /** Lifts this frame's filter; the film flag and the frame hook are left as they are. */
    public static void reset() {
        only = 0;
        holdListener = false;
    }
}
