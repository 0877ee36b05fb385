package cyou.rimuru.rimulib.mc1201.skill;

/**
 * Stand-in for RimuLib's slider range: min, max and initial value; whether the skill deals damage
 * (the remote then shows the damage slider); the blocks it reaches at the initial value (0 unknown).
 */
public record Power(float min, float max, float initial, boolean damages, float reach) {
    /** The value held inside [min, max]. */
    public float clamp(float value) { return Math.max(min, Math.min(max, value)); }
}
