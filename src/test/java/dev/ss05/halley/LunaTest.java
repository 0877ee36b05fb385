/*
 * Plays scripted console sessions to check Luna's moonfall end to end, then tests MoonParams and
 * MoonPlan directly. Each session sends its lines through Console.play in a fresh temporary run
 * directory and reads each command's answer with Console.after. The top helper turns a "ground X
 * Z" answer into a block id and a height. The direct tests pin the numbers the sessions rely on:
 * radius 10 at power 1, contact at plan tick 300 (420 in epic mode), and a rest centre three
 * blocks on from the mark.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Luna: the moonfall cast from the remote, epic mode's later touchdown, /ssa strike's smaller moon, and the plan's rules. */
class LunaTest {
    /**
     * Captures the block id and its height, which may be negative, from a ground answer.
     */
    private static final Pattern TOP = Pattern.compile("top block (\\S+) at y (-?\\d+)");
    /**
     * The second to fourth values are the moon radius, the crater radius and the core switch at
     * power 1; sizesGrowWithTheCubeRootOfPower reads back 10, 16 and true from them.
     */
    private static final MoonConfig.Tuning TUNING = new MoonConfig.Tuning(1200, 10, 16, true, 4, 1);
    /** The console line that ticks on until a moon's builder threads are done (MoonBuild logs it once a moon). */
    private static final String BUILT = "until Luna: the crater round the moon and the moon are done";

    @TempDir
    Path run;

    /** The top block's id and height from a "ground X Z" answer. */
    private static String[] top(String out, String line) {
        // Matches against what Console.after returns for that line; a missing match fails the test
        // with the whole output as its message.
        var m = TOP.matcher(Console.after(out, line));
        assertTrue(m.find(), out);
        return new String[]{m.group(1), m.group(2)};
    }

    @Test
    void castLunaDropsAMoonOfCheeseInACraterAndKillsWhatItLandsOn() throws Exception {
        // The mark is 50 blocks east on flat ground (grass at 63); the moon rolls on east to rest near x 53.
        var lines = new ArrayList<>(List.of("wait 5", "/summon zombie 53 64 1", "look 50 64 0", "cast luna",
                "wait 100", "frame", "wait 300", BUILT, "me", "mobs", "ground 38 0"));
        // Seventeen x values by five z values give 85 columns over the moon's resting middle near
        // 53.5, 0.5; even the corner 45, 4 is only about 9.2 from it, inside radius 10.
        for (int x = 45; x <= 61; x++) {
            for (int z = -4; z <= 4; z += 2) {
                lines.add("ground " + x + " " + z);
            }
        }
        var out = Console.play(run, lines.toArray(String[]::new));
        // The effect reached the client while the moon falls.
        assertTrue(Console.after(out, "frame").contains("effects: MoonFxAdapter"), out);
        // The player takes no damage from the fall.
        assertTrue(Console.after(out, "me").contains("health 20.0/20.0"), out);
        // The zombie summoned at 53 64 1 stood where the moon comes to rest, so no mob is left.
        assertTrue(Console.after(out, "mobs").contains("none"), out);
        // The crater's floor near its rim: stone or cobblestone below the old ground.
        var rim = top(out, "ground 38 0");
        // The old grass was at 63, so a top below it shows the ground there was dug away.
        assertTrue(rim[0].matches("minecraft:(stone|cobblestone)") && Integer.parseInt(rim[1]) < 63, out);
        // The moon (radius 10, resting at y 67.6) tops out at 77 over its middle; some of its top is holey cheese.
        assertEquals(77, Integer.parseInt(top(out, "ground 53 0")[1]), out);
        boolean holey = false;
        for (int x = 45; x <= 61; x++) {
            for (int z = -4; z <= 4; z += 2) {
                var t = top(out, "ground " + x + " " + z);
                assertTrue(t[0].matches("shooting_star_addition:(holey_)?moon_cheese"), x + " " + z + ": " + t[0]);
                holey |= t[0].contains("holey");
            }
        }
        assertTrue(holey, out);
    }

    @Test
    void epicModeLandsLaterAndAStrikeAtHalfPowerBuildsASmallerMoon() throws Exception {
        var out = Console.play(run, "wait 5", "menu", "pick luna", "key G", "/summon zombie 50 64 6", "look 50 64 0", "cast luna",
                "wait 315", "mobs", "wait 125", "mobs", BUILT, "/ssa strike luna at 0 64 60 0.5", "wait 300", BUILT,
                "ground 0 60", "ground 12 60");
        // Epic mode: no contact by server tick 320 (plan tick 300), so the zombie by the mark lives; erased at 420.
        assertTrue(Console.after(out, "mobs").contains("zombie at 50.5 64.0 6.5 health 20.0"), out);
        // The second mobs answer comes 125 ticks later, past the epic contact of 420, and the
        // zombie no longer shows full health.
        assertFalse(Console.after(out, "wait 125", "mobs").contains("health 20.0"), out);
        // Power 0.5 gives a moon of radius 8 (not 10): its top is 4 lower, resting 3 blocks on (south) at z 63.
        assertTrue(Console.after(out, "/ssa strike luna at 0 64 60 0.5").contains("SA-02 · Luna at 0.5 64.0 60.5 (power 0.5"), out);
        var middle = top(out, "ground 0 60");
        assertTrue(middle[0].contains("moon_cheese"), out);
        // The top at power 1 is 77, and 77 - 4 gives 73.
        assertEquals(73, Integer.parseInt(middle[1]), out);
        // x 12 is 11.5 from the strike's centre: beyond the edge of the radius 8 moon but within
        // its radius 14 crater, so bare crater floor shows there.
        assertTrue(top(out, "ground 12 60")[0].matches("minecraft:(stone|cobblestone)"), out);
    }

    @Test
    void sizesGrowWithTheCubeRootOfPower() {
        var one = MoonParams.of(TUNING, 64, new Vec3(1, 0, 0), 1.0F);
        assertEquals(10, one.moonRadius());
        assertEquals(16, one.craterRadius());
        assertTrue(one.core());
        // Power 8 doubles both; 0.5 gives 0.79 of them; the crater keeps 6 blocks round the moon.
        var eight = MoonParams.of(TUNING, 64, new Vec3(1, 0, 0), 8.0F);
        // The cube root of 8 is 2, so 10 × 2 = 20 and 16 × 2 = 32.
        assertEquals(20, eight.moonRadius());
        assertEquals(32, eight.craterRadius());
        var half = MoonParams.of(TUNING, 64, new Vec3(1, 0, 0), 0.5F);
        // The cube root of 0.5 is about 0.794: 10 × 0.794 = 7.94 gives 8, while 16 × 0.794 = 12.7
        // is raised to 8 + 6 = 14.
        assertEquals(8, half.moonRadius());
        assertEquals(14, half.craterRadius());
        // Power 0.1 takes radius 4 to 1.9, held at 3: the smallest moons have no core.
        var tiny = MoonParams.of(new MoonConfig.Tuning(1200, 4, 6, true, 4, 1), 64, Vec3.f_82478_, 0.1F);
        assertEquals(3, tiny.moonRadius());
        // 3 + 6 = 9, the same six-block margin that sets the crater at power 0.5.
        assertEquals(9, tiny.craterRadius());
        assertFalse(tiny.core());
        // With the core switch off, even a full-size moon has no core.
        assertFalse(MoonParams.of(new MoonConfig.Tuning(1200, 10, 16, false, 4, 1), 64, Vec3.f_82478_, 1.0F).core());
        // Coming in along +Z is heading 90; params survive the trip to the clients.
        var south = MoonParams.of(TUNING, 70, new Vec3(0, -3, 5), 2.0F).withEpic(true);
        assertEquals(90, south.heading());
        // Encoding then decoding must give an equal record, epic flag included, so every field has
        // to be carried through encode.
        assertEquals(south, MoonParams.decode(south.encode()));
    }

    @Test
    void theMoonTouchesTheMarkAtContactLaterInEpicModeThenRestsInTheCrater() {
        var params = MoonParams.of(TUNING, 64, new Vec3(1, 0, 0), 1.0F);
        var mark = new Vec3(50.5, 64, 0.5);
        // The second argument is the seed; the hash test below uses 8L to get a different one.
        var plan = new MoonPlan(mark, 7L, params);
        var epic = new MoonPlan(mark, 7L, params.withEpic(true));
        assertEquals(300, plan.contact);
        assertEquals(420, epic.contact);
        // contactClock gives the same contact a plan computes, so callers can know it without
        // building a plan.
        assertEquals(MoonPlan.contactClock(true), epic.contact);
        // At contact its bottom touches the ground over the mark; before, it is high in the sky back along its heading.
        for (var p : List.of(plan, epic)) {
            var touch = p.centre(p.contact);
            assertEquals(50.5, touch.f_82479_, 1e-9);
            assertEquals(74.0, touch.f_82480_, 1e-9);
            // At tick 0 the centre is far up and far back along the +x heading, so the moon falls
            // in from the west.
            assertTrue(p.centre(0).f_82480_ > 1500 && p.centre(0).f_82479_ < -800);
            assertTrue(p.centre(p.contact - 1).f_82480_ > 74.0);
        }
        // At plan tick 300, the normal contact, the epic moon is still above touching height.
        assertTrue(epic.centre(300).f_82480_ > 74.0);
        // Settled SETTLE ticks later: rolled on 3 blocks east, sunk to 64 - 3.86 + 7.5 = 67.64.
        var rest = plan.centre(plan.contact + MoonPlan.SETTLE);
        // The stored restCentre and the centre at contact plus SETTLE must agree exactly.
        assertEquals(0.0, plan.restCentre.m_82554_(rest), 1e-9);
        assertEquals(53.5, rest.f_82479_, 1e-9);
        assertEquals(67.640625, rest.f_82480_, 1e-6);
    }

    @Test
    void theMoonsBlocksSitInTheCraterAroundOneCore() {
        var plan = new MoonPlan(new Vec3(50.5, 64, 0.5), 7L, MoonParams.of(TUNING, 64, new Vec3(1, 0, 0), 1.0F));
        // The core block is the one holding the rest centre, inside the moon.
        assertEquals(53, plan.core.m_123341_());
        assertEquals(67, plan.core.m_123342_());
        assertEquals(0, plan.core.m_123343_());
        // The crater: 4 deep at the mark (floor 59), the ground block at the rim, nothing outside it.
        assertEquals(59, plan.floor(50, 0));
        assertEquals(63, plan.floor(65, 0));
        // Integer.MIN_VALUE marks a column outside the crater, so callers must check for it before
        // using the result as a height.
        assertEquals(Integer.MIN_VALUE, plan.floor(67, 0));
        // The moon's bottom sinks into the crater's floor under it (57.6 below 59).
        assertTrue(plan.restCentre.f_82480_ - 10 < plan.floor(53, 0));
        // Holey cheese comes from a per-block hash in [0, 1): the same for the same seed, another for another seed.
        var other = new MoonPlan(plan.target, 8L, plan.params);
        int below = 0, same = 0;
        for (int i = 0; i < 1000; i++) {
            double h = plan.hash(i, i % 7, -i);
            assertTrue(h >= 0 && h < 1);
            assertEquals(h, plan.hash(i, i % 7, -i));
            // With a share of 0.12, 1000 samples should give about 120 below it; the range of 80
            // to 160 leaves room for spread.
            below += h < 0.12 ? 1 : 0;
            same += h == other.hash(i, i % 7, -i) ? 1 : 0;
        }
        assertTrue(below > 80 && below < 160, "holey share " + below);
        // Not one of the 1000 hashes may match between seeds 7 and 8.
        assertEquals(0, same);
    }
}
