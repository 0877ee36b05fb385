package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.api.NetClientApi;
import cyou.rimuru.rimulib.mc1201.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1201.client.magic.SkillTuning;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import dev.ss05.halley.StellarQuartet;
import dev.ss05.halley.client.AdditionPanel;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.compat.v1_6_1.Convergence;
import dev.ss05.halley.compat.v1_6_1.LockedSkill;
import dev.ss05.halley.compat.v1_6_1.TssLink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Convergence's picks, in the Addition cockpit.
 *
 * <p>While Convergence is selected, this card lists the weapons it can fire,
 * which of them are ticked, and where they fall.
 *
 * <p>The client's picks are mirrored to the server and sent again only when
 * they change, or when a send is forced.
 *
 * <p>Keys the plate handles are reported as consumed, so they do not also
 * reach the hotbar.
 */
public final class ConvergencePlate {
    /**
     * Key codes for the digit row and the R, X and F caps drawn on the card. PAGE is both the rows
     * per page and the count of digit keys 1 to 9; ROW is one row's height in pixels.
     */
    private static final int KEY_1 = 49, KEY_0 = 48, PAGE = 9, KEY_RING = 82;
    private static final int KEY_SHAKE = 88, KEY_FILM = 70, ROW = 13;

    /** One line per firing addon. */
    private record Addon(String name, String... skills) {}

    /**
     * An add-on counts as installed when any one of its skill ids is in the wheel.
     */
    private static final Addon[] ADDONS = {
        new Addon("SS-21 Quasar", "quasar"),
        new Addon("SX-01 Solar Flare", "solar_flare"),
        new Addon("SS-22 Hyperion", "hyperion"),
        new Addon("TON 618 Addition", "quasar_jets", "last_light")
    };
    /**
     * The last picks that actually went out. It is null until the first send, and nothing equals
     * null, so the first sync always sends.
     */
    private static Convergence.Picks sent;
    /**
     * Zero-based and shared by keys and drawing. It can outlast a shrinking wheel, so it is read
     * through page(n).
     */
    private static int page;

    private ConvergencePlate() {}

    /** Every skill of the set except Convergence itself and locked skills. */
    static List<Skill> weapons() {
        List<Skill> weapons = new ArrayList<>();
        SkillSet own = SkillSet.of(TssLink.SKILL);
        // Without the set, the wheel is empty rather than null.
        if (own == null) return weapons;
        for (var s : own.skills)
            if (s != TssLink.CONVERGENCE && !(s instanceof LockedSkill)) weapons.add(s);
        return weapons;
    }

    /** No more than a page is listed at once. */
    private static int pages(int n) { return Math.max(1, (n + PAGE - 1) / PAGE); }

    /** Reset on read, so a wheel that shrinks under the page does not index
     *  into nothing. */
    private static int page(int n) {
        if (page >= pages(n)) page = 0;
        return page;
    }

    /** Returns whether the plate consumed the key. */
    public static boolean key(int key) {
        // Unhandled here, the key goes on to the hotbar.
        if (!selected() || HalleyClientConfig.platesFolded()) return false;
        if (key == KEY_RING) {
            HalleyClientConfig.setConvergenceRing(!HalleyClientConfig.convergenceRing());
            AdditionPanel.click(true);
            // The ring choice travels with the picks, so it is synced. Shake and film are not part
            // of the picks and stay local.
            sync(false);
            return true;
        }
        if (key == KEY_SHAKE) {
            HalleyClientConfig.setConvergenceShake(HalleyClientConfig.convergenceShake().next());
            AdditionPanel.click(true);
            return true;
        }
        if (key == KEY_FILM) {
            HalleyClientConfig.setConvergenceFilm(HalleyClientConfig.convergenceFilm().next());
            AdditionPanel.click(true);
            return true;
        }
        var wheel = weapons();
        if (key == KEY_0) {
            // With one page there is nothing to turn to, but the key is still consumed.
            if (pages(wheel.size()) < 2) AdditionPanel.click(false);
            else { page = (page(wheel.size()) + 1) % pages(wheel.size()); AdditionPanel.click(true); }
            return true;
        }
        int slot = key - KEY_1;
        // Keys outside 1 to 9 are not consumed.
        if (slot < 0 || slot >= PAGE) return false;
        // For example, page 1 and key 3 pick index 1 × 9 + 2 = 11.
        int i = page(wheel.size()) * PAGE + slot;
        // The key is swallowed either way: falling through would switch hotbar
        // slots on a number that might have picked nothing.
        if (i >= wheel.size()) { AdditionPanel.click(false); return true; }
        List<String> ticked = new ArrayList<>(HalleyClientConfig.convergence());
        String id = wheel.get(i).id();
        // A ticked id is removed. Otherwise it is appended.
        if (!ticked.remove(id)) ticked.add(id);
        HalleyClientConfig.setConvergence(ticked);
        AdditionPanel.click(true);
        sync(false);
        return true;
    }

    /**
     * Picks follow wheel order, not tick order, and carry each skill's raw tuning. Ticked ids no
     * longer in the wheel are dropped. An unchanged set is not resent unless always is true.
     */
    public static void sync(boolean always) {
        List<Convergence.Pick> picks = new ArrayList<>();
        List<String> ticked = HalleyClientConfig.convergence();
        for (var s : weapons())
            if (ticked.contains(s.id())) {
                var t = SkillTuning.of(s);
                picks.add(new Convergence.Pick(s.id(), t.power(), t.damage(), t.speed(), t.width()));
            }
        Convergence.Picks now = new Convergence.Picks(HalleyClientConfig.convergenceRing(), List.copyOf(picks));
        if (!always && now.equals(sent)) return;
        // With no connection, or a server that cannot take the packet, sent stays as it was, so a
        // later call tries again.
        if (Minecraft.m_91087_().m_91403_() == null || !NetClientApi.canSend(Convergence.Picks.PACKET)) return;
        NetClientApi.send(now);
        sent = now;
    }

    private static boolean selected() {
        // True only when Convergence is the skill selected within its own set.
        return ClientSkills.selected(SkillSet.of(TssLink.CONVERGENCE))
            == TssLink.CONVERGENCE;
    }

    /** Whether Convergence is the selected skill. */
    static boolean isSelected() { return selected(); }

    /** Returns the card's height. */
    public static int drawCard(GuiGraphics g, Font font, int y, int w) {
        var wheel = weapons();
        var ticked = HalleyClientConfig.convergence();
        boolean ring = HalleyClientConfig.convergenceRing();
        boolean locked = false;
        Component hint = Component.m_237115_(locked
            ? "gui.shooting_star_addition.convergence.locked"
            : "gui.shooting_star_addition.convergence.hint");
        Component credit = Component.m_237115_(
            "gui.shooting_star_addition.convergence.credit");
        Component blast = Component.m_237115_(
            "gui.shooting_star_addition.convergence.warning");
        // Measured from the full wheel rather than this page.
        Set<String> installed = new HashSet<>();
        for (var s : wheel) installed.add(s.id());

        // The first weapon row's y.
        int listY = y + 48;
        int pages = pages(wheel.size());
        int first = page(wheel.size()) * PAGE;
        var onPage = wheel.subList(first, Math.min(wheel.size(), first + PAGE));
        // With several pages, a full page is reserved (9 × 13 = 117) plus the gold bar, so the
        // lower rows do not move while paging. With one page, the rows fit what is listed: 4
        // weapons end at listY + 58.
        int tail = listY + 117 + 4;
        if (pages > 1) tail += AdditionPanel.goldBarHeight() + 4;
        else tail = listY + onPage.size() * ROW + 6;
        // Three 22-pixel rows: where, shake and film.
        int addonsY = tail + 3 * 22 + 6;
        // The whole height is known before drawing, so the shadow and face plates can go
        // underneath. It covers the add-on header, one row per add-on plus Stellar Quartet, and
        // the credit and warning.
        int h = addonsY - y + 12 + (ADDONS.length + 1) * 12 + 4 + 24;
        // The shadow plate sits offset by 2 and 3 pixels, then the face is drawn over it.
        AdditionPanel.plate(g, 2, y + 3, w + 2, y + h + 3, 0x26000000);
        AdditionPanel.plate(g, 0, y, w, y + h, 0xf4fbfafc);
        g.m_280509_(0, y + 2, 3, y + h - 2, 0xffb9a4ff);

        g.m_280614_(font,
            Component.m_237115_("gui.shooting_star_addition.convergence").m_130940_(ChatFormatting.BOLD),
            11, y + 7, 0xff3b4048, false);
        int hintY = y + 18;
        g.m_280614_(font, hint, 11, hintY, 0xff000000 | (locked ? 0xc0392b : 0x8a8f99), false);
        g.m_280509_(11, hintY + 12, w - 10, hintY + 13, 0xffe4e6eb);

        g.m_280614_(font,
            Component.m_237115_("gui.shooting_star_addition.group.weapons")
                .m_130940_(ChatFormatting.BOLD), 11, y + 36, 0xff8a8f99, false);
        // The page number and a bar to turn the page, only when there is more
        // than one.
        if (pages > 1) {
            // Shown one-based, for example "2 / 3".
            String of = Component.m_237110_(
                "gui.shooting_star_addition.convergence.page", page + 1, pages).getString();
            g.m_280056_(font, of, w - 10 - font.m_92895_(of), y + 36, 0xfff4b73f, false);
            // The last page offers a return to page 1; the others offer the next page and how many
            // weapons remain.
            boolean last = page + 1 >= pages;
            // Weapons past this page. With 20 weapons, page 0 leaves 11.
            int further = wheel.size() - (first + onPage.size());
            Component flip = Component.m_237113_(last ? "◀ " : "▶ ")
                .m_7220_(Component.m_237110_(last
                    ? "gui.shooting_star_addition.convergence.pages.back"
                    : "gui.shooting_star_addition.convergence.pages.more", last ? 1 : page + 2)
                    .m_130940_(ChatFormatting.BOLD));
            Component count = last
                ? Component.m_237115_("gui.shooting_star_addition.convergence.pages.first")
                : Component.m_237110_("gui.shooting_star_addition.convergence.pages.count", further);
            // Drawn at the same y that tail reserved for it.
            AdditionPanel.goldBar(g, font, listY + 117 + 4, w, flip, count, "0", true);
        }

        for (int i = 0; i < onPage.size(); i++) {
            var s = onPage.get(i);
            boolean on = ticked.contains(s.id());
            int ry = listY + i * ROW;
            // The key beside the name.
            AdditionPanel.keyCap(g, font, 11, ry, String.valueOf(i + 1), true);
            // The weapon's own colour, made opaque.
            int c = 0xff000000 | (s.color() & 0xffffff);
            AdditionPanel.plate(g, 28, ry, 38, ry + 10, on ? c : 0xff8a8f99);
            // An unticked box is hollowed out in the card colour, leaving a grey outline.
            if (!on)
                AdditionPanel.plate(g, 29, ry + 1, 37, ry + 9, 0xfffbfafc);
            g.m_280056_(font, s.title(), 43, ry + 1,
                0xff000000 | (on ? 0x3b4048 : 0x8a8f99), false);
            // What Convergence itself fires: the skill's tuning scaled by
            // Convergence's and clamped for the skill.
            if (on) {
                var raw = SkillTuning.of(s);
                var scale = SkillTuning.of(TssLink.CONVERGENCE);
                // The scaling comes first, then the clamp, so the clamp bounds the final figure.
                var t = Convergence.scaled(new Convergence.Pick(s.id(), raw.power(), raw.damage(),
                    raw.speed(), raw.width()), scale).clampFor(s);
                // An infinite damage value is shown as ∞ instead of a number.
                String stats = (Convergence.finale(s) ? "last · " : "")
                    + String.format(Locale.ROOT, "%.1f× · %s · %.1f×",
                        t.power(),
                        Float.isInfinite(t.damage()) ? "∞"
                            : String.format(Locale.ROOT, "%.0f", t.damage()),
                        t.speed());
                g.m_280056_(font, stats, w - 12 - font.m_92895_(stats), ry + 1, 0xff8a8f99, false);
            }
        }
        g.m_280509_(11, tail - 4, w - 10, tail - 3, 0xffe4e6eb);

        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.convergence.where"), 11, tail + 1, 0xff3b4048, false);
        AdditionPanel.keyCap(g, font, w - 22, tail, "R", true);
        Component how = Component.m_237115_(ring
            ? "gui.shooting_star_addition.convergence.ring"
            : "gui.shooting_star_addition.convergence.point");
        g.m_280614_(font, how, w - 26 - font.m_92852_(how), tail + 1, 0xfff4b73f, false);
        AdditionPanel.describe(g, font, tail, "convergence.where");
        // The shake and film rows, one line apart below it.
        int below = tail + 22;
        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.convergence.shake"), 11, below + 1, 0xff3b4048, false);
        AdditionPanel.keyCap(g, font, w - 22, below, "X", true);
        Component lens = Component.m_237115_("gui.shooting_star_addition.convergence.shake."
            + HalleyClientConfig.convergenceShake().name().toLowerCase(Locale.ROOT));
        g.m_280614_(font, lens, w - 26 - font.m_92852_(lens), below + 1, 0xfff4b73f, false);
        AdditionPanel.describe(g, font, below, "convergence.shake");
        g.m_280614_(font, Component.m_237115_("gui.shooting_star_addition.convergence.film"), 11, below + 23, 0xff3b4048, false);
        AdditionPanel.keyCap(g, font, w - 22, below + 22, "F", true);
        Component film = Component.m_237115_("gui.shooting_star_addition.convergence.film."
            + HalleyClientConfig.convergenceFilm().name().toLowerCase(Locale.ROOT));
        g.m_280614_(font, film, w - 26 - font.m_92852_(film), below + 23, 0xfff4b73f, false);
        AdditionPanel.describe(g, font, below + 22, "convergence.film");

        // The add-ons, each counted as installed when any of its skills is in
        // the wheel.
        g.m_280509_(11, addonsY - 4, w - 10, addonsY - 3, 0xffe4e6eb);
        g.m_280614_(font,
            Component.m_237115_("gui.shooting_star_addition.group.addons")
                .m_130940_(ChatFormatting.BOLD), 11, addonsY, 0xff8a8f99, false);
        int ry = addonsY + 12;
        for (var addon : ADDONS) {
            boolean has = false;
            for (String id : addon.skills()) has |= installed.contains(id);
            addonRow(g, font, ry, w, Component.m_237113_(addon.name()), has,
                "gui.shooting_star_addition.addon.fires");
            ry += 12;
        }
        addonRow(g, font, ry, w, Component.m_237113_("Stellar Quartet"),
            StellarQuartet.installedHere(),
            "gui.shooting_star_addition.addon.unlocks");
        // The credit and the warning close the card.
        ry += 16;
        g.m_280614_(font, credit, 11, ry, 0xff8a8f99, false);
        g.m_280614_(font, blast, 11, ry + 11, 0xffc0392b, false);
        return h;
    }

    /** One add-on's row: a lit or grey box, its name, and what it does or that
     *  it is missing. */
    private static void addonRow(GuiGraphics g, Font font, int y, int w, Component name,
                                 boolean installed, String doesKey) {
        AdditionPanel.plate(g, 12, y + 2, 18, y + 8, 0xff000000 | (installed ? 0x3fae62 : 0x8a8f99));
        g.m_280614_(font, name, 23, y + 1,
            0xff000000 | (installed ? 0x3b4048 : 0x8a8f99), false);
        Component state = installed
            ? Component.m_237115_(doesKey)
            : Component.m_237115_("gui.shooting_star_addition.addon.missing");
        g.m_280614_(font, state, w - 12 - font.m_92852_(state), y + 1,
            0xff000000 | (installed ? 0x2e8a4c : 0xf4b73f), false);
    }
}
