/*
 * Sizes a moonfall once from Luna's tuning, the ground height, the approach and the power. The
 * result is held as ints and booleans, which encode packs behind a header and version and decode
 * unpacks in the same order. of always leaves epic off. withEpic then copies everything with the
 * flag set as asked.
 */
package dev.ss05.halley;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/// The moonfall's dimensions for one cast, derived from Luna's tuning and one power value.
public record MoonParams(int craterRadius, int moonRadius, /// Whether the moon gets a molten cheese block at its heart.
                         boolean core, /// The height of the first free block above the ground at the mark.
                         int groundY, /// The bearing the moon comes in along, in whole degrees: 0 is +X, 90 is +Z.
                         int heading, /// Epic mode: the moon takes longer to come down.
                         boolean epic) {
    private static final int MAGIC = 0x4C554E41;
    private static final int VERSION = 1;

    /// Sizes a moonfall; {@code approach} is the way it comes in (caster to mark), a zero vector gives heading 0.
    public static MoonParams of(MoonConfig.Tuning t, int groundY, Vec3 approach, float power) {
        var p = Mth.m_14036_(power, 0.1F, 10.0F);
        // Power is the moon's mass, so sizes grow with its cube root: power 8 doubles them and 0.5
        // gives 0.79 of them, e.g. radius 16 becomes 32 or 13.
        var k = Math.cbrt(p);
        // Never below 3: a configured radius of 2 at power 1 is raised here to 3.
        var moon = Math.max(3, (int) Math.round(t.moonRadius() * k));
        // The crater leaves at least 6 blocks round the moon, e.g. a moon of 16 gets 22 or more.
        var crater = Math.max(moon + 6, (int) Math.round(t.craterRadius() * k));
        // atan2(z, x) measures from +X towards +Z. An approach of (0, 0, 5) gives 90, (-1, 0, 0)
        // gives 180, and a zero vector gives 0.
        var heading = (int) Math.round(Math.toDegrees(Math.atan2(approach.f_82481_, approach.f_82479_)));
        // A core needs cheese round it, so the smallest moons (radius 3) have none.
        return new MoonParams(crater, moon, t.moltenCore() && moon > 3, groundY, heading, false);
    }

    /// The same moonfall, in or out of epic mode.
    public MoonParams withEpic(boolean on) {
        // The sizes, core and heading stay exactly as computed for the original cast.
        return new MoonParams(craterRadius, moonRadius, core, groundY, heading, on);
    }

    public int[] encode() {
        // The order must match the indices in decode: header, version, then the six fields.
        return new int[]{MAGIC, VERSION, craterRadius, moonRadius, core ? 1 : 0, groundY, heading, epic ? 1 : 0};
    }

    /// Reads encoded parameters; anything unreadable falls back to power 1.0 at height 64.
    public static MoonParams decode(int[] data) {
        if (data == null || data.length < 8 || data[0] != MAGIC || data[1] != VERSION) {
            // The fallback comes from the live config, with heading 0 and epic off.
            return of(MoonConfig.tuning(), 64, Vec3.f_82478_, 1.0F);
        }
        // Any non-zero int reads as true for the core and epic flags.
        return new MoonParams(data[2], data[3], data[4] != 0, data[5], data[6], data[7] != 0);
    }
}
