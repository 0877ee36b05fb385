/*
 * Drives the options panel over the remote's menu, first through scripted console sessions and
 * then in-process against the config classes. The session tests pick a card, press keys and read
 * frames with Console.after and Console.frames, checking row text laid out as "label  value  key".
 * Some tests edit the server config between runs with Console.set, or during a run with a set
 * line. choicesSurviveARestart plays twice in the same run directory, so the second session sees
 * what the first one saved. The in-process test shares static client config and ServerSettings
 * state, so it sets its own starting state and resets ServerSettings at the end.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;

import dev.ss05.halley.client.AdditionPanel;
import dev.ss05.halley.client.AdditionPanel.Card;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.net.ServerSettings;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The options panel over the remote's menu, its cards, its keys and Convergence's plate. */
class PanelTest {
    @TempDir
    Path run;

    @Test
    void generalCardShowsItsSixOptionsAndTheNoCooldownStatus() throws Exception {
        // The answer to the frame line is a text dump of the screen, and the checks look for rows
        // in it.
        var frame = Console.after(Console.play(run, "wait 2", "menu", "frame"), "frame");
        // Each row gives a label, its current value and its key; in a fresh run directory every
        // option is at its default.
        shows(frame, "Strike music  on  M", "Stack music  off  =", "Units  km  -", "Title cards  on  .",
                "Close on pick  off  [", "No cooldown  off  C", "No cooldown: creative and spectator only");
        // The menu's rows come after the panel's, not between them.
        int hint = frame.indexOf("Right-click a skill");
        // The hint must come before the remote line, which puts the panel's rows first.
        assertTrue(hint >= 0 && hint < frame.indexOf("Remote: shooting_star_demo"), frame);
    }

    @Test
    void musicFlipsAndNoCooldownIsRefusedUnlessTheServerAllowsIt() throws Exception {
        var out = Console.play(run, "wait 2", "menu", "pick halley", "key M", "frame", "key C", "frame");
        var music = Console.after(out, "frame");
        assertTrue(music.contains("Strike music  off  M"), music);
        // Splitting on a text yields one more piece than it has hits, so subtracting 1 counts the
        // hits: two here.
        assertEquals(2, music.split("Plays each strike's music").length - 1, music); // its row and the footer
        var refused = Console.after(out, "key C", "frame");
        assertTrue(refused.contains("No cooldown  off  C"), refused);
        // Pressing C while it is refused still shows its description in both places, and the value
        // stays off.
        assertEquals(2, refused.split("Cast without waiting, where the server allows it").length - 1, refused);

        // Writing the server setting before the next play lets C take effect for a survival
        // player.
        Console.set(run, "no_cooldown_survival", "true");
        out = Console.play(run, "wait 2", "menu", "key C", "frame", "cast the_shooting_star", "wait 2", "cast the_shooting_star", "wait 3");
        assertTrue(Console.after(out, "frame").contains("No cooldown  on  C"), out);
        var second = Console.after(out, "wait 3");
        // Two ticks apart, the second cast still goes through without a recharging message.
        assertTrue(second.contains("The Shooting Star cast at") && !second.contains("recharging"), second);
    }

    @Test
    void serverConfigEditedWhileRunningReachesThePanel() throws Exception {
        // The until line waits for the refused status before the setting is changed live; the 40
        // ticks that follow give the change time to reach the client.
        var out = Console.play(run, "wait 2", "menu", "frame", "until No cooldown: creative and spectator only",
                "set no_cooldown_survival true", "wait 40", "frame", "key C", "cast the_shooting_star", "wait 2", "cast the_shooting_star", "wait 3");
        // The second frame is the one taken after the change.
        var reloaded = Console.frames(out)[1];
        assertTrue(reloaded.contains("No cooldown: yours to choose (everyone)"), reloaded);
        var second = Console.after(out, "wait 3");
        assertTrue(second.contains("The Shooting Star cast at") && !second.contains("recharging"), second);
    }

    @Test
    void lunaCardFlipsEpicOpensLessUsedCyclesPacksAndFolds() throws Exception {
        // G flips epic mode, 0 opens the less used options, 6 then cycles shader packs, and
        // BACKSPACE folds and then unfolds the panel; after that, 9 ticks Luna on Convergence's
        // plate.
        var out = Console.play(run, "wait 2", "menu", "pick luna", "frame", "key G", "key 0", "key 6", "frame",
                "key BACKSPACE", "frame", "key BACKSPACE", "frame",
                "pick stellar_convergence", "key 9", "look 40 64 0", "cast stellar_convergence", "wait 2");
        var frames = Console.frames(out);
        assertTrue(frames[0].contains("SA-02 Luna") && frames[0].contains("Epic mode  off  G")
                && frames[0].contains("▶ Less used   (2 hidden)  0"), frames[0]);
        assertTrue(frames[1].contains("Epic mode  on  G") && frames[1].contains("▼ Less used   (2 shown)  0")
                && frames[1].contains("Shader packs  always  6"), frames[1]);
        // When folded, the panel keeps only its fold row.
        assertTrue(frames[2].contains("SA options  Show  BACKSPACE") && !frames[2].contains("Strike music"), frames[2]);
        assertTrue(frames[3].contains("Strike music") && frames[3].contains("Epic mode  on  G"), frames[3]);
        // The server's epic mode: Luna lands at the epic contact, 420 ticks.
        var cast = Console.after(out, "cast stellar_convergence", "wait 2");
        // Epic mode set on Luna's card carries into Convergence, so Luna's part lands at the epic
        // contact.
        assertTrue(cast.contains("[luna+0] at") && cast.contains("(all hit in 420 ticks)"), cast);
    }

    @Test
    void lockedSlotShowsWhatToInstall() throws Exception {
        var frame = Console.after(Console.play(run, "menu", "pick ton618_last_light", "frame"), "frame");
        // A locked slot lists each install it needs, with that install's state.
        shows(frame, "TA-01 · Last Light", "To install", "TON 618 Addition  missing", "TON 618  missing",
                "Last Light comes with TON 618 Addition.");
    }

    @Test
    void convergenceFiresTheTickedWeaponsToLandTogether() throws Exception {
        // The first cast has nothing ticked and is refused; keys 1 to 3 then tick weapons, and R
        // switches Where from point to ring before the second cast.
        var out = Console.play(run, "wait 2", "menu", "pick stellar_convergence", "frame", "look 40 64 0",
                "cast stellar_convergence", "wait 2", "key 1", "key 2", "key 3", "key R", "frame", "cast stellar_convergence", "wait 2");
        var plate = Console.after(out, "frame");
        // The trailing newlines show these weapons are listed with no settings after their names,
        // so none of them is ticked yet.
        shows(plate, "1  The Shooting Star\n", "2  Gravitia\n", "4  Meridian\n", "9  SA-02 · Luna\n", "Where  point  R");
        assertTrue(Console.after(out, "cast stellar_convergence", "wait 2").contains("[chat] Tick the weapons to fire"), out);
        var ticked = Console.after(out, "key R", "frame");
        assertTrue(ticked.contains("1  The Shooting Star  1.0× · 40 · 1.0×") && ticked.contains("2  Gravitia  last · 1.0×")
                && ticked.contains("Where  ring  R"), ticked);
        var fired = Console.after(out, "key R", "wait 2");
        // Each weapon gets its own start offset, such as +0 or +30, so that all of them land
        // together; Gravitia comes after the rest.
        assertTrue(fired.contains("the_shooting_star+0") && fired.contains("gungnir+30")
                && fired.contains("(all hit in 353 ticks, then [gravitia] once the rest are done)"), fired);
    }

    @Test
    void plateTicksByPageAndSwallowsDigitsWithNoWeapon() throws Exception {
        // 0 turns to page 2, where 1 ticks Proxima and 2 has no weapon; then 0 goes back,
        // BACKSPACE folds, 3 goes nowhere, BACKSPACE unfolds and 5 ticks Seven Stars.
        var out = Console.play(run, "wait 2", "menu", "pick stellar_convergence", "key 0", "key 1", "key 2", "frame",
                "key 0", "key BACKSPACE", "key 3", "key BACKSPACE", "key 5", "frame");
        var page2 = Console.after(out, "frame");
        // Page 2 holds the one weapon left over from page 1.
        shows(page2, "Page 2 of 2", "1  SA-04 · Proxima  1.0× · 40 · 1.0×", "◀ Back to page 1");
        // Key 2 picks no weapon here: swallowed with the low click, so three clicks in all.
        assertTrue(!page2.contains("2  Gravitia") && page2.contains(
                "sounds started: minecraft:ui.button.click, minecraft:ui.button.click, minecraft:ui.button.click\n"), page2);
        // Back on page 1; key 3 went nowhere while the plates were folded.
        var page1 = Console.after(out, "key 5", "frame");
        // The bare Gungnir row shows that key 3 ticked nothing while the plates were folded.
        shows(page1, "Page 1 of 2", "▶ On to page 2  1 more  0", "3  Gungnir\n", "5  Seven Stars  1.0× · 40 · 1.0×",
                "9  SA-02 · Luna\n");
    }

    @Test
    void choicesSurviveARestart() throws Exception {
        // The first session turns music off, sets Luna to epic with less used open, ticks Gungnir
        // with ring, and turns close on pick on; nothing is read back from it.
        Console.play(run, "menu", "key M", "pick luna", "key G", "key 0", "pick stellar_convergence", "key 3", "key R", "key [");
        // A second play in the same run directory starts again with what the first one saved.
        var out = Console.play(run, "wait 2", "menu", "pick stellar_convergence", "menu", "frame", "pick luna", "menu", "frame",
                "pick stellar_convergence", "look 40 64 0", "cast stellar_convergence", "wait 2");
        var plate = Console.after(out, "frame");
        assertTrue(plate.contains("Strike music  off  M") && plate.contains("Close on pick  on  [")
                && plate.contains("3  Gungnir  1.0×") && plate.contains("Where  ring  R"), plate);
        var luna = Console.after(out, "pick luna", "frame");
        assertTrue(luna.contains("Epic mode  on  G") && luna.contains("▼ Less used"), luna);
        // The picks went to the server again when the player joined.
        assertTrue(Console.after(out, "cast stellar_convergence", "wait 2").contains("[gungnir+0] at"), out);
    }

    /** Every row is in the frame. */
    private static void shows(String frame, String... rows) {
        for (var row : rows) {
            assertTrue(frame.contains(row), row + "\n" + frame);
        }
    }

    // === rules, in-process: the client config in memory ===

    @BeforeAll
    static void clientAlone(@TempDir Path dir) throws Exception {
        // SPEC is read by reflection with access forced, since the test reaches it from outside
        // its class.
        var spec = HalleyClientConfig.class.getDeclaredField("SPEC");
        spec.setAccessible(true);
        for (var s : List.of((ForgeConfigSpec) spec.get(null), HalleyConfig.SPEC)) {
            var config = CommentedConfig.inMemory();
            // correct fills the empty in-memory config with each value's default, and acceptConfig
            // binds that config to the spec, so the config getters answer without a file.
            s.correct(config);
            s.acceptConfig(config);
        }
        new Minecraft(dir.toFile());
    }

    @Test
    void panelRefusesNoCooldownUntilAllowedAndKeysOffTheirCard() {
        // The config is static and shared, so the folded and less used flags are set first,
        // whatever earlier tests left behind.
        HalleyClientConfig.setPlatesFolded(false);
        HalleyClientConfig.setLessUsedOpen(false);
        ServerSettings.reset();
        // key returns whether the panel took the key, not whether the option changed.
        assertTrue(AdditionPanel.key(AdditionPanel.KEY_COOLDOWN, Card.NONE), "refused, but the key is taken");
        ServerSettings.received(true, false); // creative and spectator only; no player here
        assertTrue(AdditionPanel.key(AdditionPanel.KEY_COOLDOWN, Card.NONE));
        // When allowed for creative and spectator only, the flag stays off because there is no
        // player to check.
        assertFalse(HalleyClientConfig.noCooldown());
        ServerSettings.received(true, true);
        assertTrue(AdditionPanel.key(AdditionPanel.KEY_COOLDOWN, Card.NONE));
        assertTrue(HalleyClientConfig.noCooldown());

        // Each false below means the key is not taken on that card.
        assertFalse(AdditionPanel.key(AdditionPanel.KEY_EPIC, Card.HALLEY), "epic is Luna's");
        assertFalse(AdditionPanel.key(AdditionPanel.KEY_0, Card.LOCKED), "no less used options on a locked card");
        assertFalse(AdditionPanel.key(GLFW.GLFW_KEY_6, Card.LUNA), "6 waits for the less used options");
        assertFalse(AdditionPanel.key(AdditionPanel.KEY_EVAC, Card.LUNA));
        assertTrue(AdditionPanel.key(AdditionPanel.KEY_FOLD, Card.NONE));
        assertFalse(AdditionPanel.key(AdditionPanel.KEY_MUSIC, Card.NONE), "folded, only the fold key answers");
        assertTrue(AdditionPanel.key(AdditionPanel.KEY_FOLD, Card.NONE));
        assertFalse(HalleyClientConfig.platesFolded());
        // The reset keeps the allowed-for-everyone setting from leaking into other tests.
        ServerSettings.reset();
    }
}
