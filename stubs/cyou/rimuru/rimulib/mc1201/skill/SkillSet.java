package cyou.rimuru.rimulib.mc1201.skill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for RimuLib's skill set: a mod's list of skills as the remote shows them (one menu row
 * and one cast index each), with the caster that runs each skill. Sets are registered through SkillApi.
 */
public final class SkillSet {
    /** Runs a cast of one skill of the set; false when it was refused. */
    @FunctionalInterface
    public interface Caster { boolean cast(ServerPlayer player, Skill skill, Tuning tuning); }

    /** Every registered set, in registration order. */
    private static final List<SkillSet> ALL = new CopyOnWriteArrayList<>();

    /** The set's id; its namespace is the mod that registered it. */
    public final ResourceLocation id;
    /** Hidden sets are not shown on the remote and get no keys. */
    public final boolean hidden;
    /** The skills the menu shows, in row order (a read-only view of rows). */
    public List<Skill> skills;
    /** The menu's rows: every skill of the set, in order. */
    private final List<Skill> rows = new ArrayList<>();
    /** The caster bound to each skill. */
    private final Map<Skill, Caster> casters = new IdentityHashMap<>();

    /** A new, empty set (SkillApi.register fills and lists it). */
    public SkillSet(ResourceLocation id, boolean hidden) {
        this.id = id;
        this.hidden = hidden;
        this.skills = Collections.unmodifiableList(rows);
    }

    /** Appends skills as new rows, each cast by the given caster; skills already in the set are skipped. */
    public synchronized void add(Skill[] more, Caster caster) {
        for (Skill skill : more) {
            if (!casters.containsKey(skill)) {
                rows.add(skill);
                casters.put(skill, caster);
            }
        }
    }

    /** Lists the set among all sets. */
    public static void list(SkillSet set) { ALL.add(set); }

    /** The translation key of a skill's key binding, e.g. "key.shooting_star_demo.gravitia". */
    public String keyName(Skill skill) { return "key." + id.m_135827_() + "." + skill.id(); }

    /** Casts one of this set's skills through its caster; false if refused or not in this set. */
    public boolean cast(ServerPlayer player, Skill skill, Tuning tuning) {
        Caster caster = casters.get(skill);
        return caster != null && caster.cast(player, skill, tuning);
    }

    /** The skill's number among the skills of all sets, in registration order (sent to clients); -1 if in none. */
    public static int indexOf(Skill skill) {
        int base = 0;
        for (SkillSet set : ALL) {
            int at = set.skills.indexOf(skill);
            if (at >= 0) return base + at;
            base += set.skills.size();
        }
        return -1;
    }

    /** The skill with that number among the skills of all sets, or null. */
    public static Skill byIndex(int index) {
        for (SkillSet set : ALL) {
            if (index >= 0 && index < set.skills.size()) return set.skills.get(index);
            index -= set.skills.size();
        }
        return null;
    }

    /** The set holding the skill, or null. */
    public static SkillSet of(Skill skill) {
        for (SkillSet set : ALL) {
            if (set.casters.containsKey(skill)) return set;
        }
        return null;
    }

    /** Every registered set. */
    public static List<SkillSet> all() { return Collections.unmodifiableList(ALL); }

    /** The skill at a cast index in the first visible set of the mod, or null when there is none. */
    public static Skill byIndex(String modId, int index) {
        for (SkillSet set : ALL) {
            if (!set.hidden && set.id.m_135827_().equals(modId)) {
                return index >= 0 && index < set.skills.size() ? set.skills.get(index) : null;
            }
        }
        return null;
    }
}
