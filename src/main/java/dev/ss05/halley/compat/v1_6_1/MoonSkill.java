/*
 * Describes the Moon strike as a remote skill. Its length is a fixed 670 ticks, while the cooldown
 * and the last power value come from MoonConfig's tuning on each call.
 */
package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import dev.ss05.halley.MoonConfig;
import dev.ss05.halley.world.MoonInfo;

/** The Moon as a remote skill. */
public final class MoonSkill implements Skill {

    MoonSkill() {}

    @Override public String id() { return "luna"; }
    public String tier() { return "The Shooting Star"; }
    @Override public String title() { return MoonInfo.title(); }
    @Override public int color() { return 0xFFC93C; }
    public int cooldown() { return MoonConfig.tuning().cooldownTicks(); }

    /** A fixed length in ticks. */
    public int duration() { return 670; }

    @Override public Power power() {
        // The last value is twice the configured moon radius, so a radius of 20 gives 40.0.
        return new Power(0.1F, 10.0F, 1.0F, true, MoonConfig.tuning().moonRadius() * 2.0F);
    }
    public float warnAbove() { return 2.0F; }
    public int defaultKey() { return 78; }

    @Override public String toString() { return MoonInfo.title(); }
}
