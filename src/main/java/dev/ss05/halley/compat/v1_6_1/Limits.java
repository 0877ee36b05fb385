package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import dev.ss05.halley.HalleyConfig;

/**
 * What Warp Mode's limits do to a cast the remote sent, using the same
 * {@link HalleyConfig.Limits} numbers the custom casts clamp to.
 */
public final class Limits {

    private Limits() {}

    /**
     * Warp Mode's ceilings, applied to a cast about to run: power cannot exceed
     * the skill's initial power times the limit (but the ceiling is never below
     * the skill's minimum), damage cannot exceed the cap, speed cannot exceed
     * the speed limit. A zero power or damage limit holds nothing. Returns
     * {power, damage, speed}.
     */
    public static float[] hold(Skill skill, float power, float damage, float speed) {
        HalleyConfig.Limits limits = HalleyConfig.limits();
        float heldPower = power;
        // A null skill, or a skill with no power range such as a locked slot, leaves power as
        // asked.
        if (limits.power() > 0F && skill != null) {
            Power range = skill.power();
            if (range != null) {
                // Example: with initial 1.0 and a limit of 3, the ceiling is 3. With initial 1.0,
                // a limit of 0.05 and a min of 0.1, the ceiling is 0.1, not 0.05.
                heldPower = Math.min(power, Math.max(range.min(), range.initial() * limits.power()));
            }
        }
        float heldDamage = limits.damage() > 0F ? Math.min(damage, limits.damage()) : damage;
        // Speed has no zero exception: it is always clamped, so a speed limit of 0 holds any
        // positive speed at 0.
        return new float[] { heldPower, heldDamage, Math.min(speed, limits.speed()) };
    }

    /** The same ceilings over a cast's tuning, width kept as asked. */
    static Tuning hold(Skill skill, Tuning tuning) {
        float[] held = hold(skill, tuning.power(), tuning.damage(), tuning.speed());
        // Only width passes through unchanged.
        return new Tuning(held[0], held[1], held[2], tuning.width());
    }
}
