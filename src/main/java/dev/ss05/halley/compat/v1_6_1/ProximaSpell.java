/*
 * Wraps a ProximaStrike as a spell. Each tick goes to the strike with the spell's caster, and the
 * strike's worldDone and end() decide when the world work is complete. A cast and a flare differ
 * in two ways. The strike's caster is null for a flare. The flare's spell also starts at the
 * plan's start tick.
 */
package dev.ss05.halley.compat.v1_6_1;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.world.ProximaStrike;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * One Proxima strike or natural flare in the air. The world work is done by {@link ProximaStrike},
 * following a {@link ProximaPlan} built from the target, seed and params.
 */
final class ProximaSpell extends Spell {

    private final ProximaStrike strike;

    ProximaSpell(ServerPlayer caster, Vec3 target, long seed, ProximaParams params, CastTuning tuning) {
        super(TssLink.PROXIMA, caster, target, seed, tuning);
        this.strike = new ProximaStrike(level, new ProximaPlan(this.target, seed, params), caster, tuning);
    }

    /**
     * A flare nobody cast: {@code near} only lends the level, and it starts at {@code params.startTick()}
     * (350, the flash). The flag only tells this constructor from the cast's.
     */
    ProximaSpell(ServerPlayer near, Vec3 target, long seed, ProximaParams params, CastTuning tuning, boolean flare) {
        super(TssLink.PROXIMA, near, target, seed, tuning, params.startTick());
        // The strike is given no caster here, even though near supplies the level.
        this.strike = new ProximaStrike(level, new ProximaPlan(this.target, seed, params), null, tuning);
    }

    @Override protected void onTick(int spellTick) { strike.tick(spellTick, caster); }

    /**
     * Finishes by time, once past ProximaPlan.DURATION; worldDone and onEnd cover the strike's
     * world work.
     */
    @Override protected boolean finished() { return pastDuration(ProximaPlan.DURATION); }

    @Override protected int[] fxTargets() { return strike.plan().params.encode(); }

    /** How far the strike reaches: the flash, a quarter past the scorch radius. */
    @Override protected double reach() { return strike.plan().params.scorchRadius() * 1.25; }

    @Override protected boolean worldDone() { return strike.worldDone(); }
    @Override protected void onEnd() { strike.end(); }
}
