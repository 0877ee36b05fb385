package net.minecraft.util;

/** Stand-in for Minecraft's Mth: the math helpers the code calls. */
public final class Mth {
    private Mth() {}

    /** floor */
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    /** ceil(double) */
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; }
    /** ceil(float) */
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; }
    /** clamp(double) */
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    /** clamp(float) */
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    /** clamp(int) */
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    /** lerp(float): a + k * (b - a) */
    public static float m_14179_(float k, float a, float b) { return a + k * (b - a); }
    /** lerp(double) */
    public static double m_14139_(double k, double a, double b) { return a + k * (b - a); }
    /** getSeed(x, y, z): vanilla's per-position hash */
    public static long m_14130_(int x, int y, int z) {
        long h = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        h = h * h * 42317861L + h * 11L;
        return h >> 16;
    }
}
