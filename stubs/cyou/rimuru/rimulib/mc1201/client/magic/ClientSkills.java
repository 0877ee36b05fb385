package cyou.rimuru.rimulib.mc1201.client.magic;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/** Stand-in for RimuLib's client skills: the pick in each set, and casting through the remote of the set's mod. */
public final class ClientSkills {
    /** Each set's picked skill. */
    private static final Map<SkillSet, Skill> SELECTED = new ConcurrentHashMap<>();
    /** Each mod's remote: sends a cast of one of its set's skills to the server. */
    private static final Map<String, BiConsumer<Skill, Tuning>> REMOTES = new ConcurrentHashMap<>();

    private ClientSkills() {}

    /** The skill picked in the set, or null (also for a null set). */
    public static Skill selected(SkillSet set) { return set == null ? null : SELECTED.get(set); }

    /** Picks a skill in its set. */
    static void select(SkillSet set, Skill skill) { SELECTED.put(set, skill); }

    /** Sets a mod's remote, which sends the casts of its set's skills. */
    public static void remote(String modId, BiConsumer<Skill, Tuning> send) { REMOTES.put(modId, send); }

    /** Casts a skill with its sliders through the remote of its set's mod; false when it has none. */
    public static boolean cast(Skill skill) {
        SkillSet set = SkillSet.of(skill);
        BiConsumer<Skill, Tuning> remote = set == null ? null : REMOTES.get(set.id.m_135827_());
        if (remote == null) return false;
        remote.accept(skill, SkillTuning.of(skill));
        return true;
    }

    /**
     * The launcher's cast line: picks the visible skill with that id, sets the sliders given
     * (power, damage, speed in that order; the rest stay) and presses the remote's cast.
     */
    public static boolean press(String id, float... sliders) {
        Skill skill = WhiteSpace.find(id);
        if (skill == null) return false;
        WhiteSpace.commit(skill, null);
        Tuning t = SkillTuning.of(skill);
        SkillTuning.set(skill, new Tuning(sliders.length > 0 ? sliders[0] : t.power(), sliders.length > 1 ? sliders[1] : t.damage(),
                sliders.length > 2 ? sliders[2] : t.speed(), t.width()));
        return cast(skill);
    }
}
