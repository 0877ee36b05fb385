package cyou.rimuru.shootingstardemo.mc1201;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import java.util.Locale;

/** Stand-in for The Shooting Star's weapons: the skills of its own remote set. */
public enum liii1iii1 implements Skill {
    THE_SHOOTING_STAR("The Shooting Star", 0xFFF4C2, 600, 353, 200.0F, null),
    GRAVITIA("Gravitia", 0x9B6BFF, 900, 240, 48.0F, null),
    GUNGNIR("Gungnir", 0xFFD24A, 400, 323, 412.0F, null),
    MERIDIAN("Meridian", 0x7FD7FF, 1200, 213, 968.0F, null),
    SEVEN_STARS("Seven Stars", 0xC8E6FF, 700, 339, 160.0F, null),
    POLARIS("Polaris", 0xE8F0FF, 500, 180, 64.0F, null),
    SUPERNOVA("Supernova", 0xFF6A3D, 1500, 400, 720.0F, "Supernova's blast reaches 720 blocks at power 1: aim it far from home");

    /** The name shown and the colour. */
    private final String title;
    private final int color;
    /** Cooldown after a remote cast, in ticks. */
    private final int cooldown;
    /** Ticks from cast to impact at speed 1. */
    final int flight;
    /** Blocks reached at power 1. */
    private final float reach;
    /** Told in the menu when it is picked; null for none. */
    private final String warning;

    liii1iii1(String title, int color, int cooldown, int flight, float reach, String warning) {
        this.title = title;
        this.color = color;
        this.cooldown = cooldown;
        this.flight = flight;
        this.reach = reach;
        this.warning = warning;
    }

    /** The id, e.g. "the_shooting_star". */
    @Override public String id() { return name().toLowerCase(Locale.ROOT); }
    /** The name shown. */
    @Override public String title() { return title; }
    /** The colour. */
    @Override public int color() { return color; }
    /** Power 0.1 to 10, starting at 1. */
    @Override public Power power() { return new Power(0.1F, 10.0F, 1.0F, true, reach); }
    /** The remote's cooldown in ticks. */
    @Override public int cooldown() { return cooldown; }
    /** The warning told when it is picked, or null. */
    @Override public String selectWarning() { return warning; }
    /** Printed as its title. */
    @Override public String toString() { return title; }
}
