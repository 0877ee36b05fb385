package cyou.rimuru.rimulib.mc1201.client.magic;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.rimulib.mc1201.client.platform.ClientPlatform;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/** Stand-in for RimuLib's skill keys: one key binding per skill that has a default key; pressing it casts the skill. */
public final class SkillKeys {
    /** Each skill's key. */
    private static final Map<Skill, KeyMapping> KEYS = new LinkedHashMap<>();
    /** Each key's skill. */
    private static final Map<KeyMapping, Skill> SKILLS = new LinkedHashMap<>();

    private SkillKeys() {}

    /** Registers a key, in the set's category, for each skill of the visible sets that has a default key and no key yet. */
    public static void register() {
        for (SkillSet set : SkillSet.all()) {
            if (set.hidden) continue;
            String category = "key.category." + set.id.m_135827_() + "." + set.id.m_135815_();
            for (Skill s : set.skills) {
                if (s.defaultKey() < 0 || KEYS.containsKey(s)) continue;
                KeyMapping key = ClientPlatform.get().registerKey(
                        new KeyMapping(set.keyName(s), InputConstants.Type.KEYSYM, s.defaultKey(), category));
                KEYS.put(s, key);
                SKILLS.put(key, s);
            }
        }
    }

    /** The skill's key binding, or null when it has none. */
    static KeyMapping key(Skill skill) { return KEYS.get(skill); }

    /** A client tick: each press of a skill's key picks and casts that skill. */
    public static void tick() {
        SKILLS.forEach((key, skill) -> {
            while (key.m_90859_()) {
                WhiteSpace.commit(skill, null);
                ClientSkills.cast(skill);
            }
        });
    }
}
