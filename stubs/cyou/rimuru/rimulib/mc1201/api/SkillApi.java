package cyou.rimuru.rimulib.mc1201.api;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for RimuLib's skill API: registering skill sets, waiting for them, extending them. */
public final class SkillApi {
    private SkillApi() {}

    /** Registers a mod's skill set with its first skills and their caster. */
    public static void register(ResourceLocation id, boolean hidden, Skill[] skills, SkillSet.Caster caster) {
        SkillSet set = new SkillSet(id, hidden);
        set.add(skills, caster);
        SkillSet.list(set);
    }

    /** Runs the callback for each set the mod has registered (the host mods are built before add-ons). */
    public static void whenRegistered(String modId, Consumer<SkillSet> then) {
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
