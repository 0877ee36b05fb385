package cyou.rimuru.rimulib.mc1201.skill;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for RimuLib's cast tuning: the remote's power, damage, speed and width sliders for one cast. */
public record Tuning(float power, float damage, float speed, float width) {
    /** The damage slider's start value. */
    public static final float DAMAGE = 40.0F;
    /** The speed slider's range, the same for every skill that has one. */
    public static final Power SPEED = new Power(0.1F, 5.0F, 1.0F, false, 0.0F);
    /** Each mod's erasure rules, by mod id: {forceKill ? 1 : 0, maxDamage}. */
    private static final Map<String, float[]> RULES = new ConcurrentHashMap<>();

    /** A tuning at the default width 1. */
    public Tuning(float power, float damage, float speed) { this(power, damage, speed, 1.0F); }

    /** This tuning held inside the skill's power and speed ranges; damage and width as asked. */
    public Tuning clampFor(Skill skill) {
        Power p = power(skill), s = speed(skill);
        return new Tuning(p == null ? power : p.clamp(power), damage, s == null ? speed : s.clamp(speed), width);
    }

    /** The sliders' start values for a skill. */
    public static Tuning initial(Skill skill) {
        Power p = power(skill);
        return new Tuning(p == null ? 1.0F : p.initial(), DAMAGE, SPEED.initial(), 1.0F);
    }

    /** The skill's power range, null when it has none. */
    public static Power power(Skill skill) { return skill.power(); }

    /** The skill's speed range, null when it has no speed slider. */
    public static Power speed(Skill skill) { return skill.speedSlider() ? SPEED : null; }

    /** Sets a mod's erasure rules (its config): kill what a full strike leaves alive; the most one hit may do. */
    public static void rules(String modId, boolean forceKill, float maxDamage) {
        RULES.put(modId, new float[] {forceKill ? 1 : 0, maxDamage});
    }

    /** Whether the mod's full strikes kill whatever they leave alive (false when it set no rules). */
    public static boolean forceKill(String modId) { return RULES.getOrDefault(modId, new float[] {0, 0})[0] != 0; }

    /** The most one hit of the mod may do (unbounded when it set no rules). */
    public static float maxDamage(String modId) {
        return RULES.getOrDefault(modId, new float[] {0, Float.MAX_VALUE})[1];
    }
}
