/*
 * Checks how the addon attaches to the host and its Stellar Remote, mostly by playing console
 * lines and searching the echoed replies. It covers the attach message and new skill numbers, menu
 * key bindings, locked skills, /ssa help and argument errors, cooldowns, config limits and aiming.
 * Two tests call Limits.hold and LockedSkill.missing directly. For Limits, the helper limits loads
 * a fresh in-memory config through HalleyConfig.SPEC, so each call replaces the values that the
 * next hold reads.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;

import cyou.rimuru.shootingstardemo.mc1201.liii1iii1;

import dev.ss05.halley.compat.v1_6_1.Limits;
import dev.ss05.halley.compat.v1_6_1.LockedSkill;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The attach, locked slots, /ssa, cooldowns, limits and the aim, played in the console. */
class LinkTest {
    @TempDir
    Path run;

    @Test
    void attachesJoinsTheRemoteAndListsLockedSlots() throws Exception {
        var out = Console.play(run, "menu", "frame", "cast ton618_last_light", "wait 2");
        // The version in the message matches the compat package that was chosen for the attach.
        assertTrue(out.contains("Attaching to The Shooting Star 1.6.1 through dev.ss05.halley.compat.v1_6_1"), out);
        // The four skills take numbers 8 to 11, each one above its key slot.
        for (var joined : new String[] { "Halley's Comet joined the Stellar Remote as skill #8 (key slot 7)",
                "Luna joined the Stellar Remote as skill #9 (key slot 8)", "Proxima joined the Stellar Remote as skill #10 (key slot 9)",
                "Stellar Convergence joined the Stellar Remote as skill #11 (key slot 10)" }) {
            assertTrue(out.contains(joined), joined);
        }
        var menu = Console.after(out, "frame");
        // Locked skills show "no key" in the menu.
        assertTrue(menu.contains("Last Light [ton618_last_light]  no key") && menu.contains("Quasar Jets [ton618_quasar_jets]  no key"), menu);
        // The host's warned weapon gets an unbound key; the others keep theirs.
        assertTrue(menu.contains("Supernova [supernova]  key Not bound") && menu.contains("Halley's Comet [halley]  key O"), menu);
        // Casting a locked skill is refused, naming the mods it needs, here two joined by "and".
        assertTrue(Console.after(out, "wait 2").contains("Last Light is locked: install TON 618 Addition and TON 618 to use it"), out);
    }

    @Test
    void ssaHelpErrorsAndAWarnedStrike() throws Exception {
        var out = Console.play(run, "/ssa", "/ssa strike nosuch", "/ssa strike halley 2 0", "/ssa flare huge", "/ssa strike gravitia 30");
        var help = Console.after(out, "/ssa");
        // Splitting on "[chat] " with limit -1 gives one more piece than there are markers, so
        // help prints exactly four chat lines.
        assertEquals(4, help.split("\\[chat\\] ", -1).length - 1, help);
        assertTrue(help.contains("/ssa strike <skill>") && help.contains("/ssa flare") && help.contains("/ssa zones"), help);
        assertTrue(Console.after(out, "/ssa strike nosuch").contains("No remote skill called nosuch"), out);
        // A damage of 0 gets the same refusal as a non-number.
        assertTrue(Console.after(out, "/ssa strike halley 2 0").contains("Damage is a number above 0, or inf"), out);
        assertTrue(Console.after(out, "/ssa flare huge").contains("A flare is minor, major or cataclysm"), out);
        var strike = Console.after(out, "/ssa strike gravitia 30");
        // Power 30 is past the remote's range, so the strike warns but still casts at 30.0, with
        // the default damage and speed.
        assertTrue(strike.contains("[chat] No limits: values past the remote's own range can freeze or crash the server. [red]"), strike);
        assertTrue(strike.contains("Gravitia cast at") && strike.contains("(power 30.0, damage 40.0, speed 1.0)"), strike);
    }

    @Test
    void damageIsAPositiveNumberOrInf() throws Exception {
        // 0 is refused in ssaHelpErrorsAndAWarnedStrike
        var out = Console.play(run, "/ssa strike gravitia 1 inf", "/ssa strike gravitia 1 2.5",
                "/ssa strike gravitia 1 NaN", "/ssa strike gravitia 1 abc");
        // inf is taken as infinite damage. NaN is refused, even though it parses as a float.
        assertTrue(Console.after(out, "/ssa strike gravitia 1 inf").contains("damage inf"), out);
        assertTrue(Console.after(out, "/ssa strike gravitia 1 2.5").contains("damage 2.5"), out);
        for (var bad : new String[] { "NaN", "abc" }) {
            var said = Console.after(out, "/ssa strike gravitia 1 " + bad);
            assertTrue(said.contains("Damage is a number above 0, or inf") && !said.contains("cast at"), said);
        }
    }

    /** The second cast going through with no-cooldown chosen is in PanelTest (key C). */
    @Test
    void hostCooldownRefusesButTheCommandNeverWaits() throws Exception {
        var out = Console.play(run, "cast the_shooting_star", "wait 2", "cast the_shooting_star", "wait 3", "/ssa strike the_shooting_star");
        // The second cast comes 2 ticks, 0.1 s, after the first, which leaves 29.9 s.
        assertTrue(Console.after(out, "wait 3").contains("The Shooting Star is recharging: 29.9 s left [red]"), out);
        assertTrue(Console.after(out, "/ssa strike the_shooting_star").contains("The Shooting Star cast at"), out);
    }

    @Test
    void remoteCastsAreHeldToTheConfigsLimits() throws Exception {
        // Called before any play, so set starts the game once to get the file written.
        Console.set(run, "power", "2.0", "damage", "50.0", "speed", "1.5");
        var out = Console.play(run, "cast gravitia 5 100 3", "wait 2");
        // Asked for power 5, damage 100 and speed 3, the cast is cut to the config's 2, 50 and
        // 1.5.
        assertTrue(Console.after(out, "wait 2").contains("Gravitia cast at 0.0 64.0 64.0 (power 2.0, damage 50.0, speed 1.5)"), out);
    }

    @Test
    void strikesAimAtTheGivenPointOrWhereThePlayerLooks() throws Exception {
        var out = Console.play(run, "/ssa strike gungnir at 10 64 20", "look 30 64 40", "cast meridian", "wait 2");
        // x and z given as whole numbers aim at the block's centre, as vanilla's coordinates do
        assertTrue(Console.after(out, "/ssa strike gungnir at 10 64 20").contains("Gungnir cast at 10.5 64.0 20.5"), out);
        // Only the whole parts of Meridian's aim are pinned; one decimal digit is left free.
        assertTrue(Console.after(out, "wait 2").matches("(?s).*Meridian cast at 30\\.\\d 64\\.0 40\\.\\d .*"), out);
    }

    /** Limits.hold: power against initial x limit (never below the minimum), damage and speed capped; 0 holds nothing. */
    @Test
    void limitsHold() {
        var star = liii1iii1.THE_SHOOTING_STAR; // power 0.1..10, initial 1
        // Power 5 against 3 × the initial 1 gives 3. Damage and speed are capped at 50 and 2.
        limits(3.0, 50.0, 2.0);
        assertArrayEquals(new float[] { 3F, 50F, 2F }, Limits.hold(star, 5F, 100F, 4F));
        // Values already within the limits pass through unchanged.
        assertArrayEquals(new float[] { 1F, 40F, 1F }, Limits.hold(star, 1F, 40F, 1F));
        assertEquals(50F, Limits.hold(LockedSkill.LAST_LIGHT, 50F, 1F, 1F)[0]); // no power range: power as asked
        limits(0.05, 0.0, 10.0);
        // 0.05 × initial 1 is under the star's minimum of 0.1, so power is raised to 0.1. A damage
        // limit of 0 caps nothing, and a speed of 4 is under the cap of 10.
        assertArrayEquals(new float[] { 0.1F, 1.0E6F, 4F }, Limits.hold(star, 1F, 1.0E6F, 4F));
        limits(0.0, 0.0, 10.0);
        // A power limit of 0 holds nothing, so 50 passes even past the star's range.
        assertEquals(50F, Limits.hold(star, 50F, 1F, 1F)[0]);
    }

    private static void limits(double power, double damage, double speed) {
        var config = CommentedConfig.inMemory();
        // correct fills the empty config with the spec's defaults first, so acceptConfig gets
        // every key, not just the three set below.
        HalleyConfig.SPEC.correct(config);
        config.set("limits.power", power);
        config.set("limits.damage", damage);
        config.set("limits.speed", speed);
        HalleyConfig.SPEC.acceptConfig(config);
    }

    /** LockedSkill.missing names every mod not loaded, "A, B and C" ("A and B" shows in the console test above). */
    @Test
    void lockedSkillNamesWhatIsMissing() {
        // Three missing mods: commas between them, and "and" before the last.
        assertEquals("TON 618 Addition, TON 618 and SS-21 Quasar", LockedSkill.QUASAR_JETS.missing());
    }
}
