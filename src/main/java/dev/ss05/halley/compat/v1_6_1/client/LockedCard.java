package dev.ss05.halley.compat.v1_6_1.client;

import dev.ss05.halley.client.AdditionPanel;
import dev.ss05.halley.compat.v1_6_1.LockedSkill;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A stellar skill, before it is unlocked.
 *
 * <p>{@link LockedSkill} carries the names of the things still to install; this
 * card lists them, with the skill's name and its description.
 */
final class LockedCard {
    private LockedCard() {}

    /** Returns the card's height, or 0 without a skill. */
    static int draw(GuiGraphics g, Font font, int y, int w, LockedSkill skill) {
        // A missing skill takes no space, so callers can stack cards without a check.
        if (skill == null) return 0;
        // install is the top of the install list, and about is the top of the description. Each need
        // takes 12 pixels, so 3 needs put about at y + 36 + 12 + 36 + 6 = y + 90.
        int install = y + 36, about = install + 12 + skill.needs().size() * 12 + 6;
        // This adds two 11-pixel description lines, a gap and the footer. With 3 needs, h is 90 +
        // 42 = 132, and the footer sits 13 above the bottom.
        int h = about - y + 22 + 6 + 14;
        AdditionPanel.plate(g, 2, y + 3, w + 2, y + h + 3, 0x26000000);
        AdditionPanel.plate(g, 0, y, w, y + h, 0xf4fbfafc);
        // The skill's colour is made opaque for the accent stripe.
        g.m_280509_(0, y + 2, 3, y + h - 2, 0xff000000 | skill.color());

        // The name first, then the tier.
        g.m_280614_(font, Component.m_237113_(skill.title()).m_130940_(ChatFormatting.BOLD),
            11, y + 7, 0xff3b4048, false);
        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.locked.tier"),
            11, y + 18, 0xffc0392b, false);
        g.m_280509_(11, install - 6, w - 10, install - 5, 0xffe4e6eb);

        g.m_280614_(font,
            Component.m_237115_("gui.shooting_star_addition.group.install")
                .m_130940_(ChatFormatting.BOLD), 11, install, 0xff8a8f99, false);
        int ry = install + 12;
        for (LockedSkill.Need n : skill.needs()) {
            // Lit when installed, grey while missing.
            boolean installed = n.installed();
            AdditionPanel.plate(g, 12, ry + 2, 18, ry + 8, 0xff000000 | (installed ? 0x3fae62 : 0x8a8f99));
            g.m_280056_(font, n.name(), 23, ry + 1,
                0xff000000 | (installed ? 0x3b4048 : 0x8a8f99), false);

            Component state = Component.m_237115_(installed
                ? "gui.shooting_star_addition.addon.fires"
                : "gui.shooting_star_addition.addon.missing");
            g.m_280614_(font, state, w - 12 - font.m_92852_(state), ry + 1,
                0xff000000 | (installed ? 0x2e8a4c : 0xf4b73f), false);
            ry += 12;
        }

        g.m_280509_(11, about - 4, w - 10, about - 3, 0xffe4e6eb);
        // The skill's two lines of description.
        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.locked." + skill.id()),
            11, about, 0xff3b4048, false);
        // The second description line uses the same key with ".2" appended.
        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.locked." + skill.id() + ".2"),
            11, about + 11, 0xff3b4048, false);
        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.locked.where"),
            11, y + h - 13, 0xff8a8f99, false);
        return h;
    }
}
