package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

/**
 * Stellar Convergence: one key fires every weapon ticked on the plate at a single spot, so that they hit together.
 */
public final class ConvergenceSkill implements Skill {

    public static final String ID = "stellar_convergence";
    public static final int COLOR = 0xE6DCFF;

    /** GLFW key code of B. */
    public static final int DEFAULT_KEY = 66;

    private static final int COOLDOWN = 1200;

    /**
     * Package-private, so the skill is only created from within this package.
     */
    ConvergenceSkill() {}

    @Override
    public String id() {
        return ID;
    }

    /**
     * Names the skill set the skill is shown under.
     */
    public String tier() {
        return "The Shooting Star";
    }

    @Override
    public String title() {
        return "SA-00 \u00b7 Stellar Convergence";
    }

    @Override
    public int color() {
        return COLOR;
    }

    public int cooldown() {
        return COOLDOWN;
    }

    public int duration() {
        return 653;
    }

    public int defaultKey() {
        return DEFAULT_KEY;
    }

    @Override
    public Power power() {
        return new Power(0.10f, 10.0f, 1.0f, true, 0.0f);
    }

    public float warnAbove() {
        return 2.0f;
    }

    @Override
    public String toString() {
        // Shows the title rather than the id.
        return title();
    }
}
