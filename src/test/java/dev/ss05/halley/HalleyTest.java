/*
 * Tests Halley two ways. Played tests cast the comet or strike with /ssa, then read the mobs, the
 * player and the ground heights the game prints. Unit tests build HalleyParams and HalleyPlan
 * directly and check their sizes, times, positions, depths and blast radius. DEFAULTS stands for
 * the config's tuning, so the unit tests' numbers at power 1 match what the played tests see. The
 * plan's layout links both: a trench from the touchdown to the mark, a crater round the mark, and
 * a blast opening from the mark after the impact.
 */
package dev.ss05.halley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The comet cast in the console, and the sizes, trench, crater and blast it rests on. */
class HalleyTest {
    /** The config's defaults: reach 160, cooldown 200, crater 14, blast 2 craters, trench 48 by 6. */
    static final HalleyConfig.Tuning DEFAULTS = new HalleyConfig.Tuning(160.0, 200, 14, 2.0, 48, 6);

    @TempDir
    Path run;

    @Test
    void castPloughsBlastsSparesAndRefusesASecondInFlight() throws Exception {
        // Dev at 0 64 0 aims 60 blocks east: the trench runs from x 12 to the mark, the crater (14) and
        // the blast (28) are round it. Zombies: in the crater, in the blast's ring, out of reach, on the trench.
        var out = Console.play(run, "/summon zombie 62 64 4", "/summon zombie 60 64 20", "/summon zombie 60 64 45",
                "/summon zombie 30 64 0", "look 60.5 64 0.5", "cast halley 1 5", "wait 250", "cast halley", "wait 2", "frame",
                "wait 560", "mobs", "me", "ground 60 0", "ground 40 0", "ground 30 5", "ground 90 0");
        // Past the cooldown (200 ticks) but still in flight.
        assertTrue(Console.after(out, "wait 2").contains("SA-01 · Halley's Comet is already on its way"), out);
        // The effect reached the client and lives as long as the plan its encoded params make.
        assertTrue(Console.after(out, "frame").matches("(?s).*effects: HalleyFxAdapter \\d+/512\n.*"), out);

        // "cast halley 1 5" asks for power 1 and damage 5. The zombies 4 blocks from the mark and
        // on the trench at x 30 are gone. The one 20 from the mark sits inside the blast's 28 but
        // outside the crater's 14, and drops from 20 to 15. The one 45 away keeps 20.
        var mobs = Console.after(out, "mobs");
        assertFalse(mobs.contains("62.5") || mobs.contains("30.5"), out);
        assertTrue(mobs.contains("zombie at 60.5 64.0 20.5 health 15.0"), out);
        assertTrue(mobs.contains("zombie at 60.5 64.0 45.5 health 20.0"), out);
        // Dev was taken to the edge (the client's default choice), 70 from the mark, unhurt.
        var me = Console.after(out, "me");
        // -9.50 is 70 blocks back from the mark's x of 60.5.
        assertTrue(me.contains("Dev at -9.50 ") && me.contains("health 20.0/20.0"), out);

        var crater = Console.after(out, "ground 60 0");
        // The mark's column is cut to 59 or lower and holds a scorched block. x 40 lies on the
        // trench and is lowered. z 5 is outside the 6-wide trench, and x 90 is about 30 from the
        // mark, past the crater, so both stay at 64.
        assertTrue(height(crater) <= 59 && crater.matches("(?s).*(obsidian|magma_block|blackstone).*"), out);
        assertTrue(height(Console.after(out, "ground 40 0")) < 64, out);
        assertEquals(64, height(Console.after(out, "ground 30 5")), out);
        assertEquals(64, height(Console.after(out, "ground 90 0")), out);
    }

    @Test
    void strikeAtPowerTwoCutsALargerCraterAlongsideAnother() throws Exception {
        // The command casts without cooldown, so the second strike flies beside the first.
        var out = Console.play(run, "/ssa strike halley at 100 64 0 1", "/ssa strike halley at -100 64 0 2", "wait 3",
                "frame", "wait 560", "ground 100 0", "ground -100 0", "ground 117 0", "ground -117 0");
        // Rebuilds a power-2 plan only for its duration, which the second listed effect must show
        // as its lifetime.
        var two = new HalleyPlan(Vec3.f_82478_, new Vec3(-99.5, 64, 0.5), 0F, 0L, HalleyParams.of(DEFAULTS, 64, 2F));
        assertTrue(Console.after(out, "frame").matches("(?s).*effects: HalleyFxAdapter \\d+/512, HalleyFxAdapter \\d+/" + two.duration + "\n.*"), out);
        // 16.5 from the mark: outside power 1's crater of 14, inside power 2's of 20.
        assertEquals(64, height(Console.after(out, "ground 117 0")), out);
        // Power 2 scales sizes by √2: 14 × 1.414 ≈ 19.8, the crater of 20 in the comment above.
        assertTrue(height(Console.after(out, "ground -117 0")) < 64, out);
        // Depth is a fraction of the crater's radius, so the larger crater has the deeper centre.
        assertTrue(height(Console.after(out, "ground -100 0")) < height(Console.after(out, "ground 100 0")), out);
    }

    @Test
    void sizesGrowWithTheSquareRootOfPowerWithinBounds() {
        var one = HalleyParams.of(DEFAULTS, 64, 1F);
        var four = HalleyParams.of(DEFAULTS, 64, 4F);
        // From power 1 to power 4, the scale is √4 = 2: 14 → 28, 48 → 96 and 6 → 12. The second
        // and fifth fields stay the same, and the last goes from 100 to 400.
        assertEquals(new HalleyParams(14, 200, 48, 6, 64, 100), one);
        assertEquals(new HalleyParams(28, 200, 96, 12, 64, 400), four);
        assertEquals(2F, four.scale());
        // Encoding and then decoding gives back an equal record.
        assertEquals(four, HalleyParams.decode(four.encode()));
        // Power is held to 0.1..10; the crater keeps 3 blocks, the trench 2 of width, a trench of 0 stays 0.
        assertEquals(HalleyParams.of(DEFAULTS, 64, 10F), HalleyParams.of(DEFAULTS, 64, 50F));
        var tiny = HalleyParams.of(new HalleyConfig.Tuning(160.0, 200, 5, 1.0, 0, 3), 64, 0.01F);
        // Power 0.01 is raised to 0.1, a scale of about 0.32. The crater's 5 × 0.32 ≈ 1.6 is
        // raised to 3, and the width's 3 × 0.32 ≈ 0.95 is raised to 2.
        assertEquals(new HalleyParams(3, 100, 0, 2, 64, 10), tiny);
        // A bigger comet ploughs faster: the same 12 ticks for 48 blocks at power 1 and 96 at power 4.
        assertEquals(12, HalleyPlan.ploughTicks(48, 1F));
        assertEquals(12, HalleyPlan.ploughTicks(96, 2F));
        // A power-1 plan's duration equals durationFor its 48-block trench.
        assertEquals(HalleyPlan.durationFor(48), new HalleyPlan(Vec3.f_82478_, new Vec3(60, 64, 0), 0F, 1L, one).duration);
    }

    @Test
    void trenchRunsUpToTheMarkAndTheCraterAndBlastRoundIt() {
        var plan = new HalleyPlan(new Vec3(0, 64, 0), new Vec3(60, 64, 0), -90F, 9L, HalleyParams.of(DEFAULTS, 64, 1F));
        // The touchdown lies one trench length before the mark along the approach: 60 − 48 = 12.
        assertEquals(new Vec3(12, 64, 0), plan.touchdown);
        assertEquals(312, plan.impact);
        assertEquals(plan.touchdown, plan.comet(HalleyPlan.TOUCHDOWN));
        assertEquals(plan.target, plan.comet(plan.impact));
        // The dive speeds up to 12 blocks a tick (864 km/h) at the touchdown.
        assertEquals(12.0, plan.comet(HalleyPlan.TOUCHDOWN - 1).m_82554_(plan.touchdown), 0.05);
        // The bowl: 0.4 radii deep at the mark, three quarters of that halfway out, nothing at the rim.
        assertEquals(5.6, plan.depth(60, 0), 1e-9);
        assertEquals(4.2, plan.depth(67, 0), 1e-9);
        assertEquals(0.0, plan.depth(74, 0));
        // The trench: 6 wide, 1.5 deep at the touchdown deepening towards the mark; nothing behind or beside it.
        assertEquals(1.5, plan.depth(12, 0), 1e-9);
        assertEquals(2.0625, plan.depth(30, 0), 1e-9);
        assertEquals(0.0, plan.depth(11, 0));
        assertEquals(0.0, plan.depth(30, 3));
        // The blast opens at the impact to 28 over 30 ticks.
        assertEquals(0.0, plan.blastRadius(plan.impact));
        assertEquals(21.0, plan.blastRadius(plan.impact + 15), 1e-9);
        assertEquals(28.0, plan.blastRadius(plan.impact + 30), 1e-9);
        // A mark at the caster's feet takes the look's bearing: yaw 0 comes in along +Z.
        var here = new HalleyPlan(Vec3.f_82478_, Vec3.f_82478_, 0F, 9L, plan.params);
        // With no horizontal offset to the mark, the trench runs back along the bearing: 48 blocks
        // before it, at z −48.
        assertEquals(new Vec3(0, 64, -48), here.touchdown);
    }

    /** The height the {@code ground} line printed. */
    private static int height(String ground) {
        // Fails the calling test, showing the printed text, if no height was printed.
        var m = Pattern.compile("height (-?\\d+)").matcher(ground);
        assertTrue(m.find(), ground);
        return Integer.parseInt(m.group(1));
    }
}
