/*
 * Computes a comet's sizes once from Halley's tuning, the ground height and the power, then
 * carries them as whole numbers. encode packs them into an int array behind a header and version,
 * and decode rebuilds the same record on the other side. power100 keeps the power in hundredths,
 * so scale can recompute the size factor from the decoded value alone.
 */
package dev.ss05.halley;

import net.minecraft.util.Mth;

/// The comet's dimensions for one cast, derived from Halley's tuning, the ground height and the power.
public record HalleyParams(int craterRadius, /// The blast's radius in crater radii, times 100.
                           int reach100, int trenchLength, int trenchWidth,
                           /// The height of the first free block above the ground where the comet touches down.
                           int groundY, int power100) {
    private static final int MAGIC = 0x48414C4C;
    private static final int VERSION = 1;

    public static HalleyParams of(HalleyConfig.Tuning t, int groundY, float power) {
        var p = Mth.m_14036_(power, 0.1F, 10.0F);
        // Sizes grow with the square root of power: power 4 doubles them, e.g. a crater of 14
        // becomes 28 and a trench of 48 becomes 96, and power 0.25 halves them. The crater keeps at
        // least 3 blocks and the trench 2 of width; a trench of length 0 stays 0.
        var s = (float) Math.sqrt(p);
        // Example at power 1 with the defaults: crater 14, reach 200, trench 48 by 6, and power100
        // 100.
        return new HalleyParams(
                Math.max(3, Math.round(t.craterRadius() * s)),
                Math.max(100, (int) Math.round(t.blastReach() * 100.0)),
                Math.round(t.trenchLength() * s),
                Math.max(2, Math.round(t.trenchWidth() * s)),
                groundY, Math.round(p * 100.0F));
    }

    /// The blast's radius as a multiple of the crater's: crater 14 × reach 2 blasts out to 28.
    public double blastReach() {
        return reach100 / 100.0;
    }

    /// The overall size factor against power 1, the one the sizes were scaled by.
    public float scale() {
        // Re-derived from power100, so a decoded copy agrees: power 4.00 gives 2.
        return (float) Math.sqrt(power100 / 100.0);
    }

    public int[] encode() {
        // The order must match the indices in decode: header, version, then the six fields.
        return new int[]{MAGIC, VERSION, craterRadius, reach100, trenchLength, trenchWidth, groundY, power100};
    }

    /// Reads encoded parameters; anything unreadable falls back to power 1.0 at height 64.
    public static HalleyParams decode(int[] data) {
        // Fewer than eight ints, a different header or any other version all take the fallback
        // instead of being read field by field.
        if (data == null || data.length < 8 || data[0] != MAGIC || data[1] != VERSION) {
            // The fallback reads the live config, so it follows the server's current tuning and
            // not whatever was encoded.
            return of(HalleyConfig.tuning(), 64, 1.0F);
        }
        // The fields are taken as sent, in the order encode wrote them.
        return new HalleyParams(data[2], data[3], data[4], data[5], data[6], data[7]);
    }
}
