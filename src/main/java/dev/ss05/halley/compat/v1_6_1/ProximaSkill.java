/*
 * Describes the Proxima strike as a remote skill. Its length is a fixed 840 ticks, while the
 * cooldown and the last power value come from ProximaConfig's tuning on each call.
 */
package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;

import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.world.ProximaInfo;

/** Proxima Centauri as a remote skill. */
public final class ProximaSkill implements Skill {

    ProximaSkill() {}

    @Override public String id() { return "proxima"; }
    public String tier() { return "The Shooting Star"; }
    @Override public String title() { return ProximaInfo.title(); }
    @Override public int color() { return 0xE8294C; }
    public int cooldown() { return ProximaConfig.tuning().cooldownTicks(); }

    /** A fixed length in ticks. */
    public int duration() { return 840; }

    @Override public Power power() {
        // The last value is twice the configured scorch radius, so a radius of 15 gives 30.0.
        return new Power(0.1F, 10.0F, 1.0F, true, ProximaConfig.tuning().scorchRadius() * 2.0F);
    }
    public float warnAbove() { return 3.0F; }
    public int defaultKey() { return 90; }

    @Override public String toString() { return ProximaInfo.title(); }
}
