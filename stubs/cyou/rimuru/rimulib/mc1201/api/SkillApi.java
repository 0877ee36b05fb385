package cyou.rimuru.rimulib.mc1201.api;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for RimuLib's skill API: registering skill sets, waiting for them, extending them. */
public final class SkillApi {
    /** Callbacks waiting for sets of a mod, by mod id. */
    private static final Map<String, List<Consumer<SkillSet>>> WAITING = new ConcurrentHashMap<>();

    private SkillApi() {}

    /** Registers a mod's skill set with its first skills and their caster, and tells whoever waits for the mod. */
    public static SkillSet register(ResourceLocation id, boolean hidden, Skill[] skills, SkillSet.Caster caster) {
        SkillSet set = new SkillSet(id, hidden);
        set.add(skills, caster);
        SkillSet.list(set);
        for (Consumer<SkillSet> then : List.copyOf(WAITING.getOrDefault(id.m_135827_(), List.of()))) then.accept(set);
        return set;
    }

    /** Runs the callback for each set the mod has registered, now and later. */
    public static void whenRegistered(String modId, Consumer<SkillSet> then) {
        WAITING.computeIfAbsent(modId, k -> new ArrayList<>()).add(then);
        for (SkillSet set : SkillSet.all()) {
            if (set.id.m_135827_().equals(modId)) then.accept(set);
        }
    }

    /** The set holding the skill, or null. */
    public static SkillSet setOf(Skill skill) { return SkillSet.of(skill); }

    /** Adds skills to another mod's set, cast by the given caster. */
    public static void extend(SkillSet set, Skill[] skills, SkillSet.Caster caster) { set.add(skills, caster); }

    /** The skill's key slot: its place among the skills of all visible sets, counted from 0; -1 if in none. */
    public static int index(Skill skill) {
        int slot = 0;
        for (SkillSet set : SkillSet.all()) {
            if (set.hidden) continue;
            int at = set.skills.indexOf(skill);
            if (at >= 0) return slot + at;
            slot += set.skills.size();
        }
        return -1;
    }
}
