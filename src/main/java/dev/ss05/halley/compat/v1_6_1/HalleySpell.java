package dev.ss05.halley.compat.v1_6_1;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyParams;
import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.world.HalleyStrike;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * One Halley's Comet in the air. The world work is done by {@link HalleyStrike},
 * following a {@link HalleyPlan} built from the cast's origin, target, yaw and seed.
 */
final class HalleySpell extends Spell {

    private final HalleyStrike strike;

    HalleySpell(ServerPlayer caster, Vec3 target, long seed, HalleyParams params, CastTuning tuning) {
        super(TssLink.SKILL, caster, target, seed, tuning);
        // origin and this.target are the fields the super constructor has just set from the caster
        // and the aim.
        HalleyPlan plan = new HalleyPlan(origin, this.target, caster.m_146908_(), seed, params);
        this.strike = new HalleyStrike(level, plan, caster, tuning);
    }

    @Override protected void onTick(int spellTick) { strike.tick(spellTick, caster); }

    @Override protected boolean finished() { return pastDuration(strike.plan().duration); }

    @Override protected int[] fxTargets() { return strike.plan().params.encode(); }

    /** How far the strike reaches: past the blast and the trench. */
    @Override protected double reach() {
        HalleyParams params = strike.plan().params;
        // Takes the larger of the blast and the trench. Spell.start adds 64 to this and never goes
        // below 512 when choosing who is sent the effect.
        return Math.max(params.craterRadius() * params.blastReach(), params.trenchLength() + params.trenchWidth());
    }

    @Override protected boolean worldDone() { return strike.worldDone(); }
    @Override protected void onEnd() { strike.end(); }
}
