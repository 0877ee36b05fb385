package dev.ss05.halley;

import java.util.Locale;

import net.minecraft.util.Mth;

/// The burst's dimensions, all derived from one power value.
public record ProximaParams(int bowlRadius, int charRadius, int scorchRadius, int depth, int power100,
                            /// Ticks the radiation lasts; -1 is permanent.
                            int radiationTicks, /// 0 cast · 1 minor flare · 2 major flare · 3 cataclysm.
                            int tier) {
    /**
     * The radius, depth and power constants in this record are not read by its own methods. The
     * working dimensions come from ProximaConfig tuning in of().
     */
    public static final int BOWL = 36;
    public static final int CHAR = 100;
    public static final int SCORCH = 220;
    public static final int DEPTH = 6;

    private static final int MAGIC = 0x50524F58;
    private static final int VERSION = 3;

    public static final int PERMANENT = -1;

    public static final int CAST = 0;
    public static final int MINOR = 1;
    public static final int MAJOR = 2;
    public static final int CATACLYSM = 3;

    public static ProximaParams of(float power) {
        var t = ProximaConfig.tuning();
        var p = Mth.m_14036_(power, 0.1F, 10.0F);
        // 1200 ticks make one minute. The time scales with the square root of power but never
        // drops below half. For example, 10 minutes at p = 4 gives 24000 ticks.
        var radiation = t.permanentRadiation() ? PERMANENT :
                (int) Math.round(t.radiationMinutes() * 1200.0 * Math.max(0.5, Math.sqrt(p)));
        // Radii scale linearly with power, with floors of 4, 8 and 12. Depth grows with the square
        // root and is at least 1. power100 keeps two decimals of p.
        return new ProximaParams(
                Math.max(4, Math.round(t.bowlRadius() * p)),
                Math.max(8, Math.round(t.charRadius() * p)),
                Math.max(12, Math.round(t.scorchRadius() * p)),
                Math.max(1, Math.round(t.bowlDepth() * (float) Math.sqrt(p))),
                Math.round(p * 100.0F), radiation, CAST);
    }

    /// The same dimensions as [#of], tagged with the given tier.
    public static ProximaParams flare(float power, int tier) {
        // Builds from of() so a flare has exactly the dimensions of a cast of the same power; only
        // the tier differs.
        var p = of(power);
        return new ProximaParams(p.bowlRadius, p.charRadius, p.scorchRadius,
                p.depth, p.power100, p.radiationTicks, tier);
    }

    public float power() {
        // This is only as precise as power100: 1.234 was stored as 123 and reads back as 1.23.
        return power100 / 100.0F;
    }

    public boolean natural() {
        return tier != CAST;
    }

    /// Whether this tier throws a coronal mass ejection.
    public boolean cme() {
        return tier == CAST || tier == CATACLYSM;
    }

    /// Whether this tier burns; minor flares do not.
    public boolean burns() {
        return tier != MINOR;
    }

    /// Natural events start 350 ticks into the plan, cast ones at its beginning.
    public int startTick() {
        return natural() ? ProximaPlan.FLASH : 0;
    }

    /// The X-ray flare class for a relative power: flux in W/m^2 against the
    /// X (1e-4), M (1e-5) and C (1e-6) thresholds, on a log scale.
    public static String flareClass(float power) {
        // Power is floored at 0.01 so the logarithm stays finite. Power 1 gives about 5.0e-5
        // W/m^2, "M5.0", and power 2 gives about 1.6e-4, "X1.6".
        var flux = Math.pow(10.0, -4.3 + 1.7 * Math.log10(Math.max(0.01F, power)));
        if (flux >= 1.0e-4) return String.format(Locale.ROOT, "X%.1f", flux / 1.0e-4);
        if (flux >= 1.0e-5) return String.format(Locale.ROOT, "M%.1f", flux / 1.0e-5);
        // Anything under the M threshold is reported as C, so very weak powers read below C1.0.
        return String.format(Locale.ROOT, "C%.1f", flux / 1.0e-6);
    }

    public int[] encode() {
        // The order must match the indices in decode: header, version, then the seven fields.
        return new int[]{MAGIC, VERSION, bowlRadius, charRadius, scorchRadius, depth, power100, radiationTicks, tier};
    }

    /// Reads encoded parameters; anything unreadable falls back to power 1.0,
    /// and the tier is clamped to the known range.
    public static ProximaParams decode(int[] data) {
        // Longer arrays are accepted and trailing ints ignored. Stored radii are used as they are,
        // not re-derived from the current tuning.
        if (data == null || data.length < 9 || data[0] != MAGIC || data[1] != VERSION) {
            return ProximaParams.of(1.0F);
        }
        return new ProximaParams(data[2], data[3], data[4], data[5], data[6], data[7],
                Mth.m_14045_(data[8], CAST, CATACLYSM));
    }
}
