package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import dev.ss05.halley.OtherAddons;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote slot for a skill from another addon: listed while TON 618 Addition
 * is missing, naming what still has to be installed. It has no power range,
 * no cooldown and no default key.
 */
public final class LockedSkill implements Skill {

    /** A mod a locked skill needs: the mod id to check and the name to show. */
    public record Need(String modId, String name) {

        /** True once the mod is loaded. */
        public boolean installed() {
            // Asked on every call, so a need counts as met as soon as OtherAddons reports the mod
            // loaded.
            return OtherAddons.loaded(modId);
        }
    }

    public static final Need TON618_ADDITION = new Need("ton618_addition", "TON 618 Addition");
    public static final Need TON618 = new Need("ton618", "TON 618");
    public static final Need SS21_QUASAR = new Need("shooting_star_ss21", "SS-21 Quasar");

    public static final LockedSkill LAST_LIGHT = new LockedSkill(
        "ton618_last_light", "TA-01 \u00b7 Last Light", 0xBFE0FF, List.of(TON618_ADDITION, TON618));
    public static final LockedSkill QUASAR_JETS = new LockedSkill(
        "ton618_quasar_jets", "TA-02 \u00b7 Quasar Jets", 0xA8C8FF, List.of(TON618_ADDITION, TON618, SS21_QUASAR));

    private final String id;
    private final String title;
    private final int color;
    private final List<Need> needs;

    /**
     * The needs list is kept as given. The constants pass List.of, so needs() hands out an
     * unmodifiable list.
     */
    private LockedSkill(String id, String title, int color, List<Need> needs) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.needs = needs;
    }

    /** The locked remotes to list: none once TON 618 Addition is in, both until then. */
    static List<LockedSkill> toList() {
        // Only TON 618 Addition decides whether the slots are listed. The other needs never hide a
        // slot; they only show up in missing().
        return TON618_ADDITION.installed() ? List.of() : List.of(LAST_LIGHT, QUASAR_JETS);
    }

    /** Everything this remote needs. */
    public List<Need> needs() {
        return needs;
    }

    /** What is left to install, all of it named; TON 618 Addition when nothing is missing. */
    public String missing() {
        List<String> names = new ArrayList<>();
        for (Need need : needs) {
            if (!need.installed()) names.add(need.name());
        }
        // Fallback for when every need is met, so the refusal and the warning never name an empty
        // list.
        if (names.isEmpty()) return TON618_ADDITION.name();
        if (names.size() == 1) return names.get(0);
        // Example: three missing mods give "A, B and C"; two give "A and B".
        return String.join(", ", names.subList(0, names.size() - 1)) + " and " + names.get(names.size() - 1);
    }

    /** What a cast of the slot is told, naming what is missing. */
    public String refusal() {
        return title + " is locked: install " + missing() + " to use it";
    }

    public String id() { return id; }
    public String tier() { return "TON 618 Addition \u00b7 locked"; }
    public String title() { return title; }
    public int color() { return color; }
    /**
     * A locked slot has no cooldown, a one-tick duration, key -1 and a null power range. Anything
     * reading power() must handle null, as Limits.hold does.
     */
    public int cooldown() { return 0; }
    public int duration() { return 1; }
    public int defaultKey() { return -1; }
    public Power power() { return null; }
    /**
     * No sliders, since there is no power or speed to tune.
     */
    public boolean powerSliders() { return false; }
    public boolean speedSlider() { return false; }

    @Override
    public String selectWarning() {
        // missing() is evaluated on each call, so the warning changes as mods are installed.
        return "Locked. " + title + " comes with TON 618 Addition"
            + ", another addon by the SA Series' author. Install " + missing() + " to use it.";
    }

    @Override public String toString() { return title; }
}
