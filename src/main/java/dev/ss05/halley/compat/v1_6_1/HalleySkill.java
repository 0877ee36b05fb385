/*
 * Describes the comet strike as a remote skill. Its id, tier, color and key are fixed, while the
 * cooldown, the duration and the power entry are read from HalleyConfig's tuning on every call.
 */
package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.world.HalleyInfo;

/** Halley's comet as a remote skill. */
public final class HalleySkill implements Skill {

    HalleySkill() {}

    @Override public String id() { return "halley"; }
    public String tier() { return "The Shooting Star"; }
    @Override public String title() { return HalleyInfo.title(); }
    @Override public int color() { return 0x6FE8FF; }
    /**
     * This is read on each call, so a changed config takes effect without a new instance.
     */
    public int cooldown() { return HalleyConfig.tuning().cooldownTicks(); }

    /** Sized from the configured trench length, as the cast would size it. */
    public int duration() {
        return HalleyPlan.durationFor(HalleyConfig.tuning().trenchLength());
    }

    @Override public Power power() {
        // The last value is twice the configured crater radius: a radius of 12 gives 24.0.
        return new Power(0.1F, 10.0F, 1.0F, true, HalleyConfig.tuning().craterRadius() * 2.0F);
    }
    public float warnAbove() { return 3.0F; }
    public int defaultKey() { return 79; }

    @Override public String toString() { return HalleyInfo.title(); }
}
