package cyou.rimuru.rimulib.mc1201.client.magic;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for RimuLib's WhiteSpace: the remote's skill menu, a screen listing each visible set's skills with the pick marked. */
public final class WhiteSpace extends Screen {
    /** An open menu. */
    public WhiteSpace() { super(Component.m_237113_("WhiteSpace")); }

    /** Opens the menu (the launcher's menu line). */
    public static void open() { Minecraft.m_91087_().m_91152_(new WhiteSpace()); }

    /** Leaves the menu, if it is open. */
    static void leave() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof WhiteSpace) mc.m_91152_(null);
    }

    /** Commits a pick: the skill becomes its set's pick, and its warning, if any, is shown. */
    static void commit(Skill skill, String trait) {
        SkillSet set = SkillSet.of(skill);
        if (set == null) return;
        ClientSkills.select(set, skill);
        String warning = skill.selectWarning();
        Minecraft mc = Minecraft.m_91087_();
        if (warning != null && mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_(warning).m_130940_(ChatFormatting.YELLOW), false);
        }
    }

    /** The launcher's pick line: picks the visible skill with that id; false if there is none. */
    public static boolean pick(String id) {
        Skill skill = find(id);
        if (skill != null) commit(skill, null);
        return skill != null;
    }

    /** The skill of a visible set with that id (ignoring case), or null. */
    static Skill find(String id) {
        for (SkillSet set : SkillSet.all()) {
            if (set.hidden) continue;
            for (Skill s : set.skills) if (s.id().equalsIgnoreCase(id)) return s;
        }
        return null;
    }

    /**
     * Draws the menu in the bottom right quarter (out of the way of panels other mods draw at the top left):
     * each visible set's id, then one row per skill, the pick marked "> ", with its key binding
     * ("key O", "key Not bound") or "no key".
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        int rows = 0;
        for (SkillSet set : SkillSet.all()) if (!set.hidden) rows += 12 + 10 * set.skills.size();
        int x = f_96543_ / 2, y = f_96544_ - 8 - rows;
        for (SkillSet set : SkillSet.all()) {
            if (set.hidden) continue;
            g.m_280056_(f_96547_, "Remote: " + set.id, x, y, 0xFFFFFF, false);
            y += 12;
            Skill picked = ClientSkills.selected(set);
            for (Skill s : set.skills) {
                var key = SkillKeys.key(s);
                g.m_280056_(f_96547_, (s == picked ? "> " : "  ") + s.title() + " [" + s.id() + "]  "
                        + (key == null ? "no key" : "key " + key.m_90863_().getString()), x, y, s.color(), false);
                y += 10;
            }
        }
    }
}
