package dev.ss05.halley.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ss05.halley.StellarQuartet;
import dev.ss05.halley.net.AddonNetwork;
import dev.ss05.halley.net.ChoicePayload;
import dev.ss05.halley.net.ServerSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * The addition's option panel, drawn at the top left of the screen: a general card that is
 * always shown, and under it the card of the selected year. Keys flip options directly, and
 * each option shows its key as a key-cap.
 */
public final class AdditionPanel {
    // Panel colours, as RGB.
    public static final int PLATE = 0xfbfafc;
    public static final int INK = 0x3b4048;
    public static final int GREY = 0x8a8f99;
    public static final int RULE = 0xe4e6eb;
    public static final int GOLD = 0xf4b73f;
    public static final int WARN = 0xc0392b;

    public enum Card { NONE, HALLEY, LUNA, PROXIMA, CONVERGENCE, LOCKED }

    /** Draws the body of a card the panel does not draw itself. */
    public interface CardBody {
        /** Draws from {@code contentY} inside the card, {@code width} wide. */
        int draw(GuiGraphics g, Font f, int contentY, int width);
    }

    private static final Map<String, Long> FLIPPED = new HashMap<>();
    private static final int WIDTH = 236;
    private static final float SIZE = 0.82F;
    public static final float MIN_SCALE = 0.50F;
    public static final float MAX_SCALE = 0.75F;
    private static final int ROW = 14;
    private static final int DESC = 9;
    private static final int LINE = 23;
    private static final int BAR = 17;
    // How long a flipped option's hint stays in the footer.
    private static final long HINT_MILLIS = 6_000L;
    // How long a switch takes to slide across.
    private static final float SLIDE_MILLIS = 160.0F;

    // GLFW key codes the panel answers to.
    public static final int KEY_MUSIC = GLFW.GLFW_KEY_M;
    public static final int KEY_COOLDOWN = GLFW.GLFW_KEY_C;
    public static final int KEY_EVAC = GLFW.GLFW_KEY_E;
    public static final int KEY_KEEP_MOON = GLFW.GLFW_KEY_L;
    public static final int KEY_FRAMES = GLFW.GLFW_KEY_F;
    public static final int KEY_EPIC = GLFW.GLFW_KEY_G;
    public static final int KEY_UNITS = GLFW.GLFW_KEY_MINUS;
    public static final int KEY_STACK = GLFW.GLFW_KEY_EQUAL;
    public static final int KEY_CLOSE = GLFW.GLFW_KEY_LEFT_BRACKET;
    public static final int KEY_TITLES = GLFW.GLFW_KEY_PERIOD;
    public static final int KEY_FOLD = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_0 = GLFW.GLFW_KEY_0;

    private static String lastHint;

    private static long lastHintAt;

    private AdditionPanel() {}

    /**
     * One keystroke, toggling whichever option its card holds for that key. Returns {@code
     * false} when no card answers it. Toggles tell the server only for the options it enforces.
     */
    public static boolean key(int code, Card card) {
        // Checked before the folded test, so this key alone still works while the panel is folded.
        if (code == KEY_FOLD) {
            HalleyClientConfig.setPlatesFolded(!HalleyClientConfig.platesFolded());
            click(true); // the panel changed shape
            return true;
        }
        // The keys below toggle options a folded panel does not show.
        if (HalleyClientConfig.platesFolded()) return false;
        // These shared options come before any card check, so they answer on every card, NONE and
        // LOCKED included.
        if (code == KEY_MUSIC) {
            return flip("music", () -> HalleyClientConfig.setMusic(!HalleyClientConfig.music()), false);
        }
        if (code == KEY_STACK) {
            return flip("stack_music", () -> HalleyClientConfig.setStackMusic(!HalleyClientConfig.stackMusic()), false);
        }
        if (code == KEY_UNITS) {
            return flip("units", () -> HalleyClientConfig.setImperial(!HalleyClientConfig.imperial()), false);
        }
        if (code == KEY_TITLES) {
            return flip("title_cards", () -> HalleyClientConfig.setTitleCards(!HalleyClientConfig.titleCards()), false);
        }
        if (code == KEY_CLOSE) {
            return flip("close_on_pick", () -> HalleyClientConfig.setCloseMenuOnPick(!HalleyClientConfig.closeMenuOnPick()), false);
        }
        if (code == KEY_COOLDOWN) {
            // A refused toggle still consumes the key. It shows the reason as the hint and plays
            // the low click, without changing the setting.
            if (!allowedHere()) {
                hint("no_cooldown");
                click(false);
                return true;
            }
            return flip("no_cooldown", () -> HalleyClientConfig.setNoCooldown(!HalleyClientConfig.noCooldown()), true);
        }
        if (code == KEY_EPIC && card == Card.LUNA) {
            return flip("epic",
                    () -> HalleyClientConfig.setEpicMode(!HalleyClientConfig.epicMode()), true);
        }
        if (code == KEY_KEEP_MOON && card == Card.LUNA) {
            return flip("keep_moon", () -> HalleyClientConfig.setKeepMoon(!HalleyClientConfig.keepMoon()), false);
        }
        if (code == KEY_FRAMES && (card == Card.HALLEY || card == Card.LUNA)) {
            HalleyClientConfig.ImpactFrames was = HalleyClientConfig.impactFrames();
            HalleyClientConfig.setImpactFrames(was.next());
            // Only a change away from SOFT or OFF restarts the switch animation.
            if (was == HalleyClientConfig.ImpactFrames.SOFT || was == HalleyClientConfig.ImpactFrames.OFF) {
                // Other changes switch the mode without sliding the switch. The hint and click
                // still happen.
                FLIPPED.put("frames", Util.m_137550_());
            }
            hint("frames");
            click(true);
            return true;
        }
        // E only answers while the less used options are open.
        if (code == KEY_EVAC && (card == Card.HALLEY || card == Card.LUNA) && HalleyClientConfig.lessUsedOpen()) {
            return flip("evac", () -> HalleyClientConfig.setEvacLift(!HalleyClientConfig.evacLift()), true);
        }
        // Only card-specific keys follow, so a panel with no year card, or a locked one, answers
        // nothing more.
        if (card == Card.NONE || card == Card.LOCKED) return false;
        // It only answers on cards that carry the less used bar.
        if (code == KEY_0 && hasLessUsed(card)) {
            HalleyClientConfig.setLessUsedOpen(!HalleyClientConfig.lessUsedOpen());
            click(true);
            return true;
        }
        if (card == Card.HALLEY) {
            switch (code) {
                case GLFW.GLFW_KEY_1:
                    return flip("sky", () -> HalleyClientConfig.setSky(!HalleyClientConfig.sky()), false);
                case GLFW.GLFW_KEY_2:
                    return flip("darken_land", () -> HalleyClientConfig.setDarkenLand(!HalleyClientConfig.darkenLand()), false);
                case GLFW.GLFW_KEY_3:
                    return flip("extra_effects", () -> HalleyClientConfig.setExtraEffects(!HalleyClientConfig.extraEffects()), false);
                case GLFW.GLFW_KEY_4:
                    return flip("world_flashes", () -> HalleyClientConfig.setWorldFlashes(!HalleyClientConfig.worldFlashes()), false);
                case GLFW.GLFW_KEY_5:
                    return flip("comet_marker", () -> HalleyClientConfig.setCometMarker(!HalleyClientConfig.cometMarker()), false);
                // Other keys on the Halley card fall through to the shader-pack check below.
                default:
                    break;
            }
        }
        // 6 cycles through the shader pack modes.
        if (code == GLFW.GLFW_KEY_6 && hasLessUsed(card) && HalleyClientConfig.lessUsedOpen()) {
            HalleyClientConfig.PackMode[] modes = HalleyClientConfig.PackMode.values();
            // The ordinal wraps with the modulo, so the last mode steps back to the first.
            HalleyClientConfig.setShaderPacks(modes[(HalleyClientConfig.shaderPacks().ordinal() + 1) % modes.length]);
            hint("shader_packs");
            click(true);
            return true;
        }
        return false;
    }

    /**
     * Flips an option, starts its switch animation, shows its hint, tells the server if asked,
     * and clicks.
     */
    private static boolean flip(String id, Runnable change, boolean tellServer) {
        change.run();
        FLIPPED.put(id, Util.m_137550_());
        hint(id);
        // Only no_cooldown, epic and evac pass true, the three choices the payload carries. The
        // payload always sends all of them, never just the one flipped.
        if (tellServer) sendChoice();
        click(true);
        return true;
    }

    /** One line under the options, in words, until somebody flips something else or six seconds pass. */
    private static void hint(String id) {
        lastHint = id;
        lastHintAt = Util.m_137550_();
    }

    /** Whether a card keeps a {@code LESS USED OPTIONS} bar. */
    private static boolean hasLessUsed(Card card) {
        return card == Card.HALLEY || card == Card.LUNA || card == Card.PROXIMA;
    }

    /** Sends the player's choices to the server, if it has the addon. */
    public static void sendChoice() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // With no connection, or a server without the addon, choices stay local and nothing is
        // sent.
        if (connection == null || !AddonNetwork.remotePresent(connection.m_104910_())) return;
        AddonNetwork.sendChoice(new ChoicePayload(HalleyClientConfig.noCooldown(),
                HalleyClientConfig.evacLift(), HalleyClientConfig.epicMode(),
                StellarQuartet.installedHere()));
    }

    /** The physical key's name, uppercased, for the key-cap the options carry. */
    private static String keyName(int code) {
        String name = InputConstants.Type.KEYSYM
                .m_84895_(code).m_84875_().getString();
        // Single-character names are uppercased for the key-cap. Longer names are kept as they
        // come.
        return name.length() == 1 ? name.toUpperCase(Locale.ROOT) : name;
    }

    /** A UI click, lower pitched when the key was refused. */
    public static void click(boolean ok) {
        // Pitch 1.0 for an accepted key and 0.6 for a refused one, both at volume 0.5.
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), ok ? 1.0F : 0.6F, 0.5F));
    }

    private static boolean allowedHere() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Both conditions are needed: the server setting must be known and enabled. Then either
        // the server's survival flag holds, or a local player exists and passes one of its two
        // checks.
        return ServerSettings.known() && ServerSettings.noCooldown()
                && (ServerSettings.survival() || (player != null && (player.m_7500_() || player.m_5833_())));
    }

    /**
     * Draws the panel at the top left, at a scale that grows with the window but never drops
     * below one physical pixel per unit. Cards the panel does not know are drawn by
     * {@code body}.
     */
    public static void draw(GuiGraphics g, Card card, CardBody body) {
        Minecraft mc = Minecraft.m_91087_();
        Font f = mc.f_91062_;
        g.m_280168_().m_85836_();
        // Inset 8 units from the corner, at depth 400, so the panel draws in front of GUI drawn at
        // lower depth.
        g.m_280168_().m_252880_(8.0F, 8.0F, 400.0F);
        // The window share is clamped to 0.50..0.75 and shrunk by SIZE, but never below 1 / GUI
        // scale. For example, a scaled width of 430 gives 0.5 * 0.82 = 0.41. At GUI scale 2 the
        // floor of 0.5 wins, and at GUI scale 1 the floor of 1.0 wins.
        float scale = Math.max(Mth.m_14036_(g.m_280182_() / 860.0F, MIN_SCALE, MAX_SCALE) * SIZE, 1.0F / (float) mc.m_91268_().m_85449_());
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        if (HalleyClientConfig.platesFolded()) {
            folded(g, f);
            // The pose pushed above must be popped on this early return too, or the stack is left
            // unbalanced for everything drawn after the panel.
            g.m_280168_().m_85849_();
            return;
        }
        int w = width(f);
        int h = general(g, f, w);              // always on screen while unfolded
        // The year card starts 6 units below the general card, leaving a visible gap between the
        // two plates.
        int content = h + 6;                    // the card opens its own title here
        switch (card) {
            case HALLEY -> halley(g, f, content, w);
            case LUNA -> luna(g, f, content, w);
            case PROXIMA -> proxima(g, f, content, w);
            case CONVERGENCE, LOCKED -> body.draw(g, f, content, w);
            default -> { }
        }
        g.m_280168_().m_85849_();
    }

    /** The panel width: at least {@link #WIDTH}, and wide enough for the longest status and help lines. */
    private static int width(Font f) {
        int w = WIDTH;
        for (String key : new String[] {
                "no_cooldown.disabled", "no_cooldown.not_survival",
                "card.help"
        }) {
            // The 22 covers the 11-unit left margin and the 10-unit right margin, plus one unit to
            // spare.
            w = Math.max(w, f.m_92852_(Component.m_237115_("gui.shooting_star_addition." + key)) + 22);
        }
        return w;
    }

    /** The folded panel: a short title and the key that unfolds it. */
    private static void folded(GuiGraphics g, Font f) {
        Component words = Component.m_237115_("gui.shooting_star_addition.panel.short")
                .m_130940_(ChatFormatting.BOLD);
        Component open = Component.m_237115_("gui.shooting_star_addition.fold.show");
        String key = keyName(KEY_FOLD);
        // Left margin 11, gaps of 8 between the title, the unfold words and the key-cap, then 10
        // on the right.
        int width = 11 + f.m_92852_(words) + 8 + f.m_92852_(open) + 8 + capWidth(f, key) + 10;
        // The shadow plate sits 2 right and 3 down, in translucent black, so the plate drawn next
        // covers all but its lower right edge.
        plate(g, 2, 3, width + 2, 23, 0x26000000);
        plate(g, 0, 0, width, 20, 0xf4fbfafc);
        g.m_280509_(0, 2, 3, 18, 0xff000000 | GOLD);
        g.m_280614_(f, words, 11, 6, 0xff000000 | INK, false);
        int at = 11 + f.m_92852_(words) + 8;
        g.m_280614_(f, open, at, 6, 0xff000000 | GREY, false);
        keyCap(g, f, at + f.m_92852_(open) + 8, 5, key, true);
    }

    /**
     * The general card: the options every year shares, the no-cooldown status and the
     * right-click line.
     *
     * @return the height the card used, so the caller can draw the next one under it
     */
    private static int general(GuiGraphics g, Font f, int w) {
        boolean allowed = allowedHere();
        boolean cooldownOff = allowed && HalleyClientConfig.noCooldown();
        // An unknown server setting is told apart from one that is off.
        int statusColor = GREY;
        Component status;
        if (!ServerSettings.known()) {
            status = Component.m_237115_("gui.shooting_star_addition.no_cooldown.unknown");
        } else if (!ServerSettings.noCooldown()) {
            status = Component.m_237115_("gui.shooting_star_addition.no_cooldown.disabled");
        } else if (!allowed) {
            status = Component.m_237115_("gui.shooting_star_addition.no_cooldown.not_survival");
            statusColor = WARN;
        } else {
            status = Component.m_237110_("gui.shooting_star_addition.no_cooldown.yours",
                    Component.m_237115_(ServerSettings.survival()
                            ? "gui.shooting_star_addition.no_cooldown.everyone"
                            : "gui.shooting_star_addition.no_cooldown.creative"));
            statusColor = INK;
        }
        // Fixed to fit the content: six rows from y = 26 at 23 each end at 164. The status, its
        // hairline at 175 and the right-click line at 179 finish inside 191. A new row needs this
        // raised by 23.
        int h = 191;
        // Shadow, then the plate.
        plate(g, 2, 3, w + 2, 3 + h, 0x26000000);
        plate(g, 0, 0, w, h, 0xf4fbfafc);
        g.m_280509_(0, 2, 3, h - 2, 0xff000000 | GOLD); // the plate's gold edge

        int left = 11;
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition.panel").m_130940_(ChatFormatting.BOLD), left, 7, 0xff000000 | INK, false);
        String backspace = keyName(KEY_FOLD);
        Component tuck = Component.m_237115_("gui.shooting_star_addition.fold");
        int capAt = w - 10 - capWidth(f, backspace);
        keyCap(g, f, capAt, 6, backspace, true);
        g.m_280614_(f, tuck, capAt - 4 - f.m_92852_(tuck), 7, 0xff000000 | GREY, false);
        g.m_280509_(left, 19, w - 10, 20, 0xff000000 | RULE); // hairline below the title

        int y = 26;
        row(g, f, y, "music", "M", HalleyClientConfig.music(), true, w); y += LINE;
        row(g, f, y, "stack_music", keyName(KEY_STACK), HalleyClientConfig.stackMusic(), true, w); y += LINE;
        row(g, f, y, "units", keyName(KEY_UNITS), HalleyClientConfig.imperial(), true, w,
                "units.miles", "units.km"); y += LINE;
        row(g, f, y, "title_cards", keyName(KEY_TITLES), HalleyClientConfig.titleCards(), true, w); y += LINE;
        row(g, f, y, "close_on_pick", keyName(KEY_CLOSE), HalleyClientConfig.closeMenuOnPick(), true, w); y += LINE;
        row(g, f, y, "no_cooldown", "C", cooldownOff, allowed, w); y += LINE;

        g.m_280614_(f, status, left, y, 0xff000000 | statusColor, false);
        g.m_280509_(left, y + 11, w - 10, y + 12, 0xff000000 | RULE); // hairline above the right-click line
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition.right_click"), left, y + 15, 0xff000000 | GOLD, false);
        return h;
    }

    /**
     * A year card's plate, title and note, in the year's stripe colour. Returns the y its
     * content starts at.
     */
    private static int cardTop(GuiGraphics g, Font f, int y, int w, int h,
            String title, int stripe) {
        plate(g, 2, y + 3, w + 2, y + h + 3, 0x26000000);
        plate(g, 0, y, w, y + h, 0xf4fbfafc);
        g.m_280509_(0, y + 2, 3, y + h - 2, 0xff000000 | stripe);
        g.m_280614_(f, Component.m_237115_(title).m_130940_(
                ChatFormatting.BOLD), 11, y + 7, 0xff000000 | INK, false);
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition.card.only"),
                11, y + 18, 0xff000000 | GREY, false);
        g.m_280509_(11, y + 30, w - 10, y + 31, 0xff000000 | RULE);
        // Content starts 36 below the card top: the title at +7, the note at +18 and the rule at
        // +30.
        return y + 36;
    }

    /** A bold group heading, with a fold key and its state when {@code lessUsed} is given. */
    private static int group(GuiGraphics g, Font f, int y, int w,
            String key, String lessUsed, int count) {
        Component name = Component.m_237115_(key).m_130940_(ChatFormatting.BOLD);
        g.m_280614_(f, name, 11, y, 0xff000000 | GREY, false);
        // Every caller here passes null, so group headings are drawn without a key-cap.
        if (lessUsed != null) {
            boolean open = HalleyClientConfig.lessUsedOpen();
            Component state = Component.m_237110_(open
                    ? "gui.shooting_star_addition.group.open" : "gui.shooting_star_addition.group.closed", count);
            int capAt = w - 10 - capWidth(f, lessUsed);
            keyCap(g, f, capAt, y - 1, lessUsed, true);
            g.m_280614_(f, state, capAt - 4 - f.m_92852_(state), y, 0xff000000 | GREY, false);
        }
        return y + 12;
    }

    /** The last flipped option's hint for a few seconds, otherwise the card's help line. */
    private static void footer(GuiGraphics g, Font f, int y, int w) {
        g.m_280509_(11, y - 3, w - 10, y - 2, 0xff000000 | RULE);
        // The hint shows for 6000 ms after the last flip, then the help line returns. The key is
        // built from the flipped id, so every id passed to hint needs a ".hint" translation.
        boolean recent = lastHint != null && Util.m_137550_() - lastHintAt < HINT_MILLIS;
        Component line = Component.m_237115_(recent
                ? "gui.shooting_star_addition." + lastHint + ".hint"
                : "gui.shooting_star_addition.card.help");
        g.m_280614_(f, line, 11, y + 1, 0xff000000 | (recent ? INK : GREY), false);
    }

    /** Rows under the less used bar: Proxima has no evacuation row. */
    private static int lessUsedRows(Card card) {
        return card == Card.PROXIMA ? 1 : 2;
    }

    private static void halley(GuiGraphics g, Font f, int y, int w) {
        boolean less = HalleyClientConfig.lessUsedOpen();
        // 223 is the unfolded content height. That is 36 for cardTop, 12 for the look group, five
        // rows at 23 plus a gap of 4, 12 for the impact group, 27 for the frames row and 17 for
        // the bar. Open adds two rows of 23, and 18 holds the footer. Change these sums together
        // with the rows.
        int h = 223 + (less ? 46 : 0) + 18;
        int top = y;
        y = cardTop(g, f, y, w, h, "gui.shooting_star_addition.card.halley", 0x8fd8ff);
        y = group(g, f, y, w, "gui.shooting_star_addition.group.look", null, 0);
        row(g, f, y, "sky", "1", HalleyClientConfig.sky(), true, w); y += LINE;
        row(g, f, y, "darken_land", "2", HalleyClientConfig.darkenLand(), true, w); y += LINE;
        row(g, f, y, "extra_effects", "3", HalleyClientConfig.extraEffects(), true, w); y += LINE;
        row(g, f, y, "world_flashes", "4", HalleyClientConfig.worldFlashes(), true, w); y += LINE;
        row(g, f, y, "comet_marker", "5", HalleyClientConfig.cometMarker(), true, w); y += LINE + 4;
        y = group(g, f, y, w, "gui.shooting_star_addition.group.impact", null, 0);
        frames(g, f, y, w); y += LINE + 4;
        y = lessUsed(g, f, y, w, Card.HALLEY);
        // The footer is anchored to the card's bottom edge, not to the last row, so it stays put
        // as the less used rows open and close.
        footer(g, f, top + h - 14, w);
    }

    private static void luna(GuiGraphics g, Font f, int y, int w) {
        boolean less = HalleyClientConfig.lessUsedOpen();
        // 154 is 36 for cardTop, 12 for the group, two rows at 23 plus 4, 12 for the impact group,
        // 27 for frames and 17 for the bar. The 46 is two rows of 23, matching lessUsedRows.
        int h = 154 + (less ? 46 : 0) + 18;
        int top = y;
        y = cardTop(g, f, y, w, h, "gui.shooting_star_addition.card.luna", 0xff8a3d);
        y = group(g, f, y, w, "gui.shooting_star_addition.group.fall", null, 0);
        row(g, f, y, "epic", "G", HalleyClientConfig.epicMode(), true, w); y += LINE;
        row(g, f, y, "keep_moon", "L", HalleyClientConfig.keepMoon(), true, w); y += LINE + 4;
        y = group(g, f, y, w, "gui.shooting_star_addition.group.impact", null, 0);
        frames(g, f, y, w); y += LINE + 4;
        y = lessUsed(g, f, y, w, Card.LUNA);
        footer(g, f, top + h - 14, w);
    }

    /** Proxima has two lines of text and only the less used options. */
    private static void proxima(GuiGraphics g, Font f, int y, int w) {
        boolean less = HalleyClientConfig.lessUsedOpen();
        // 81 is 36 for cardTop, 11 and 17 for the two text lines, and 17 for the bar. Open adds
        // the single shader-pack row of 23, since Proxima has no evacuation row.
        int h = 81 + (less ? 23 : 0) + 18;
        int top = y;
        y = cardTop(g, f, y, w, h, "gui.shooting_star_addition.card.proxima", 0xff2e63);
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition.card.proxima.general"), 11, y, 0xff000000 | GREY, false); y += 11;
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition.card.proxima.general2"), 11, y, 0xff000000 | GREY, false); y += 17;
        y = lessUsed(g, f, y, w, Card.PROXIMA);
        footer(g, f, top + h - 14, w);
    }

    /** The gold bar and, while open, the options under it. */
    private static int lessUsed(GuiGraphics g, Font f, int y, int w, Card card) {
        // The count shown on the bar always comes from lessUsedRows, so it matches the rows drawn
        // below.
        y = lessUsedBar(g, f, y, w, lessUsedRows(card));
        if (!HalleyClientConfig.lessUsedOpen()) return y;
        // The mode the 6 key cycles through, shown as words.
        valueRow(g, f, y, "shader_packs", "6",
                "gui.shooting_star_addition.shader_packs." + HalleyClientConfig.shaderPacks().name().toLowerCase(Locale.ROOT), w);
        y += LINE;
        if (card != Card.PROXIMA) {
            row(g, f, y, "evac", "E", HalleyClientConfig.evacLift(), true, w,
                    "evac.up", "evac.edge");
            y += LINE;
        }
        return y;
    }

    /** The impact-frames row: on for soft or full frames, off otherwise. */
    private static void frames(GuiGraphics g, Font f, int y, int w) {
        HalleyClientConfig.ImpactFrames frames = HalleyClientConfig.impactFrames();
        // SOFT and any other non-OFF mode show as on. Anything not SOFT is labelled full.
        row(g, f, y, "frames", "F", frames != HalleyClientConfig.ImpactFrames.OFF, true, w,
                frames == HalleyClientConfig.ImpactFrames.SOFT ? "frames.soft" : "frames.full", "off");
    }

    private static void row(GuiGraphics g, Font f, int y, String key, String shortcut,
            boolean on, boolean available, int w) {
        row(g, f, y, key, shortcut, on, available, w, "on", "off");
    }

    /**
     * One option: title, then the state in words, the shortcut as a key-cap and a switch, and
     * under it the option's hint line. Flipping slides the switch over 160 ms.
     */
    private static void row(GuiGraphics g, Font f, int y, String key, String shortcut,
            boolean on, boolean available, int w, String onText, String offText) {
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition." + key),
                11, y + 1, 0xff000000 | (available ? INK : GREY), false);
        int sw = 26;
        int sx = w - 12 - sw;
        int capAt = sx - 6 - capWidth(f, shortcut);
        keyCap(g, f, capAt, y, shortcut, available);

        // An option never flipped reads as flipped at time 0, so its elapsed time is huge, k
        // clamps to 1 and the switch rests at its end. A fresh flip restarts k at 0, and it
        // reaches 1 after 160 ms.
        float k = Mth.m_14036_(
                (Util.m_137550_() - FLIPPED.getOrDefault(key, 0L)) / SLIDE_MILLIS, 0.0F, 1.0F);
        // For example, k = 0.25 becomes 0.15625 and k = 0.5 stays 0.5. The slide starts and ends
        // slowly.
        k = k * k * (3.0F - 2.0F * k); // smoothstep
        // The knob eases toward the new state: turning on runs at from 0 to 1, turning off runs it
        // from 1 to 0. Both directions share the same flip time.
        float at = on ? k : 1.0F - k;
        int track = available ? lerp(0xc9cdd4, GOLD, at) : RULE;
        plate(g, sx, y, sx + sw, y + 10, 0xff000000 | track);
        // The knob travels sw - 10 = 16 units. At at = 0 it starts at sx + 1, and at at = 1 at sx
        // + 17. Being 8 wide, it then ends at sx + 25, one unit inside the 26-wide track.
        int knob = sx + 1 + Math.round((sw - 10) * at);
        plate(g, knob, y + 1, knob + 8, y + 9, 0xff000000 | (available ? 0xffffff : 0xf0f1f3));

        Component state = Component.m_237115_(
                "gui.shooting_star_addition." + (on ? onText : offText));
        g.m_280614_(f, state, capAt - 4 - f.m_92852_(state),
                y + 1, 0xff000000 | (on ? GOLD : GREY), false);
        describe(g, f, y, key);
    }

    /** The option's hint line under its title, drawn at 80 %. */
    public static void describe(GuiGraphics g, Font f, int y, String key) {
        g.m_280168_().m_85836_();
        // The hint sits 12 units under the row's title, drawn at 0.8 scale inside its own pose,
        // which is popped so the scale does not leak into later rows.
        g.m_280168_().m_252880_(11.0F, y + 12.0F, 0.0F);
        g.m_280168_().m_85841_(0.8F, 0.8F, 1.0F);
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition." + key + ".hint"), 0, 0, 0xff000000 | GREY, false);
        g.m_280168_().m_85849_();
    }

    /** The less used bar, with an arrow for its state and the number of options under it. */
    private static int lessUsedBar(GuiGraphics g, Font f, int y, int w, int count) {
        boolean open = HalleyClientConfig.lessUsedOpen();
        Component name =
                Component.m_237113_(open ? "\u25bc " : "\u25b6 ")
                        .m_7220_(Component.m_237115_("gui.shooting_star_addition.group.less")
                                .m_130940_(ChatFormatting.BOLD));
        Component state = Component.m_237110_(
                open ? "gui.shooting_star_addition.group.open" : "gui.shooting_star_addition.group.closed", count);
        return goldBar(g, f, y, w, name, state, "0", !open);
    }

    /**
     * One gold bar with a name, a state and a key-cap. Returns the y to keep drawing at.
     *
     * @param pulse whether the bar's colour breathes, true while the group is still shut
     */
    public static int goldBar(GuiGraphics g, Font f, int y, int w, Component name,
            Component state, String shortcut, boolean pulse) {
        // Breathes between 0 and 1 with a period of about 2 pi * 320 = 2011 ms. A bar that is not
        // pulsing stays at the paler colour.
        float k = pulse
                ? 0.5F + 0.5F * (float) Math.sin(Util.m_137550_() / 320.0)
                : 0.0F;
        plate(g, 8, y - 3, w - 7, y + BAR - 4, 0xff000000 | lerp(0xfff4da, 0xffe2a0, k));
        // The bar's gold edge.
        g.m_280509_(8, y - 2, 10, y + BAR - 5, 0xff000000 | GOLD);
        g.m_280614_(f, name, 14, y + 1, 0xff000000 | INK, false);
        int capAt = w - 12 - capWidth(f, shortcut);
        keyCap(g, f, capAt, y, shortcut, true);
        g.m_280614_(f, state, capAt - 4 - f.m_92852_(state),
                y + 1, 0xff000000 | (pulse ? INK : GREY), false);
        return y + BAR;
    }

    /** The gold bar's height, for callers stacking plate inside plate. */
    public static int goldBarHeight() {
        return BAR;
    }

    /** A read-out with no toggle: a value in gold, with its hint line. */
    private static void valueRow(GuiGraphics g, Font f, int y, String key, String shortcut,
            String valueKey, int w) {
        g.m_280614_(f, Component.m_237115_("gui.shooting_star_addition." + key), 11, y + 1, 0xff000000 | INK, false);
        int capAt = w - 10 - capWidth(f, shortcut);
        keyCap(g, f, capAt, y, shortcut, true);
        Component state = Component.m_237115_(valueKey);
        g.m_280614_(f, state, capAt - 4 - f.m_92852_(state), y + 1, 0xff000000 | GOLD, false);
        describe(g, f, y, key);
    }

    /** Key-cap widths from real glyph widths, so {@code M} and {@code F11} both sit in a chip. */
    private static int capWidth(Font f, String key) {
        // At least 12 wide, otherwise text width plus 3 units each side. For example, a 5-wide "M"
        // still gets 12.
        return Math.max(12, f.m_92895_(key) + 6);
    }

    /** A key-cap: an ink outline, grey when not lit, around the key's name. */
    public static void keyCap(GuiGraphics g, Font f, int x, int y, String key, boolean lit) {
        int w = capWidth(f, key);
        plate(g, x, y - 1, x + w, y + 11, 0xff000000 | (lit ? INK : GREY));
        plate(g, x + 1, y, x + w - 1, y + 10, 0xff000000 | PLATE);
        // Centred by halving both widths with integer division, so odd widths land up to a unit
        // left.
        g.m_280056_(f, key, x + w / 2 - f.m_92895_(key) / 2,
                y + 2, 0xff000000 | (lit ? INK : GREY), false);
    }

    /** A rectangle with notched corners. */
    public static void plate(GuiGraphics g, int x0, int y0, int x1, int y1, int argb) {
        // The middle span plus two one-unit side strips leave the four corner pixels empty, which
        // gives the notch. This needs x1 - x0 of at least 2.
        g.m_280509_(x0 + 1, y0, x1 - 1, y1, argb);
        g.m_280509_(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        g.m_280509_(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    private static int lerp(int from, int to, float k) {
        // Each RGB channel is blended on its own and any alpha bits are dropped. Callers OR in
        // 0xff000000. For example, k = 0 returns from, and k = 1 returns to.
        int r = Math.round(Mth.m_14179_(k, (from >> 16) & 0xff, (to >> 16) & 0xff));
        int gr = Math.round(Mth.m_14179_(k, (from >> 8) & 0xff, (to >> 8) & 0xff));
        int b = Math.round(Mth.m_14179_(k, from & 0xff, to & 0xff));
        return (r << 16) | (gr << 8) | b;
    }

}
