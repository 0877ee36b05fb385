package cyou.rimuru.rimulib.mc1201.client.magic;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for RimuLib's client slider values: each skill's power, damage, speed and width as the player set them. */
public final class SkillTuning {
    /** The sliders each skill was set to. */
    private static final Map<Skill, Tuning> SET = new ConcurrentHashMap<>();

    private SkillTuning() {}

    /** The skill's sliders: as set, else their start values. */
    public static Tuning of(Skill skill) {
        Tuning t = SET.get(skill);
        return t != null ? t : Tuning.initial(skill);
    }

    /** Sets the skill's sliders. */
    public static void set(Skill skill, Tuning tuning) { SET.put(skill, tuning); }
}
