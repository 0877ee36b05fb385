package cyou.rimuru.rimulib.mc1201.skill;

/** Stand-in for RimuLib's skill: one entry of a skill set (a weapon of the remote). */
public interface Skill {
    /** The skill's id, e.g. "gravitia". */
    String id();

    /** The name shown for it. */
    String title();

    /** Its colour, 0xRRGGBB. */
    int color();

    /** The power slider's range; null when the skill has none. */
    Power power();

    /** Ticks the remote waits after a cast before this skill may be cast again; 0 for none. */
    default int cooldown() { return 0; }

    /** A warning shown when the skill is picked in the menu; null for none. */
    default String selectWarning() { return null; }

    /** The GLFW key code its key starts bound to; -1 for none. */
    default int defaultKey() { return -1; }

    /** Whether the remote shows a speed slider for it. */
    default boolean speedSlider() { return true; }
}
