/*
 * Runs one moonfall on the server, tick by tick. The plan fixes the contact tick. On that tick
 * contact() lifts the caster clear, erases the living in the crater and creates the MoonBuild. The
 * build is then ticked every tick and told to build the moon exactly MoonPlan.SETTLE ticks later.
 * Before contact build is null, so nothing is carved and worldDone stays false. onEnd passes any
 * remaining work to the build's end().
 */
package dev.ss05.halley.compat.v1_6_1;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.EpicMode;
import dev.ss05.halley.Evac;
import dev.ss05.halley.MoonParams;
import dev.ss05.halley.MoonPlan;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.world.MoonBuild;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One moonfall. It follows a {@link MoonPlan}: at contact it erases what the moon lands on and takes the caster
 * clear, then a {@link MoonBuild} carves the crater and, once the moon has settled, builds it.
 */
final class MoonSpell extends Spell {

    private final MoonPlan plan;
    /** Made at contact: nothing is carved while the moon is still in the sky. */
    @Nullable
    private MoonBuild build;

    MoonSpell(ServerPlayer caster, Vec3 target, long seed, MoonParams params, CastTuning tuning) {
        super(TssLink.MOON, caster, target, seed, tuning);
        // The clients get epic mode with the params, so their moon comes down when this one does.
        this.plan = new MoonPlan(this.target, seed, params.withEpic(EpicMode.on(caster)));
    }

    @Override protected void onTick(int t) {
        // Negative before contact, 0 on the contact tick, then counting up; every step below is
        // keyed to it.
        int since = t - plan.contact;
        if (since == 0) {
            // Runs before the build check below, so the build made here is already ticked on the
            // contact tick.
            contact();
        }
        // Warded at contact, 30 and 60 ticks after, so the two-second ward covers the settling.
        if (caster != null && since >= 0 && since <= MoonPlan.SETTLE && since % 30 == 0) {
            StarBridge.ward(caster);
        }
        if (build != null) {
            if (since == MoonPlan.SETTLE) {
                // On the settle tick the moon is started before that tick's build step, so the
                // step already includes it.
                build.moon();
            }
            build.tick();
        }
    }

    /** The moon touches down: the caster is taken clear, the living under it are erased, and the building starts. */
    private void contact() {
        // All distances here are flat, in x and z only, so height never moves a creature into or
        // out of the crater.
        double reach = plan.params.craterRadius();
        Vec3 mark = plan.target;
        double r = plan.params.moonRadius();
        // Within 3 blocks of the crater's rim the caster is taken clear: straight up over the moon's
        // top at touchdown (2r above the ground, plus 10) or set down 6 blocks past the rim, and
        // falls slowly for 10 seconds.
        if (caster != null && Math.hypot(caster.m_20185_() - mark.f_82479_, caster.m_20189_() - mark.f_82481_) <= reach + 3.0) {
            StarBridge.liftClear(caster, mark, 2.0 * r + 10.0, reach + 6.0, 200, Evac.up(caster));
        }
        // From 24 below the ground to 32 above the moon's top at touchdown, within the crater.
        double ground = plan.params.groundY();
        // For example, with ground 64 and moon radius 16 the box spans y 40 to 64 + 32 + 32 = 128.
        AABB box = new AABB(mark.f_82479_ - reach, ground - 24.0, mark.f_82481_ - reach,
                mark.f_82479_ + reach, ground + 2.0 * r + 32.0, mark.f_82481_ + reach);
        for (LivingEntity living : level.m_45976_(LivingEntity.class, box)) {
            // The square box is trimmed to the round crater. Only those StarBridge.affects allows
            // are erased.
            if (Math.hypot(living.m_20185_() - mark.f_82479_, living.m_20189_() - mark.f_82481_) <= reach
                    && StarBridge.affects(living, caster)) {
                StarBridge.erase(level, living, caster);
            }
        }
        // The crater's floor is stone with cobblestone here and there; no columns are spared, as the
        // caster is already clear.
        build = new MoonBuild(level, plan, reach, plan::floor,
                (x, y, z, was) -> (plan.hash(x, y, z) < 0.3 ? Blocks.f_50652_ : Blocks.f_50069_).m_49966_(), null);
    }

    /**
     * Finishes by time alone, on the moon skill's duration, whatever state the build is in.
     */
    @Override protected boolean finished() { return pastDuration(TssLink.MOON.duration()); }

    @Override protected int[] fxTargets() { return plan.params.encode(); }

    /** The crater; Spell.start sends the effect at least 512 blocks round anyway. */
    @Override protected double reach() { return plan.params.craterRadius(); }

    /** The moon is being built and every chunk whose land is loaded is finished; the rest waits in end(). */
    @Override protected boolean worldDone() { return build != null && build.settled() && build.loadedDone(); }

    /** Hands the unfinished chunks to MoonBuild.tickLingering, moon included. */
    @Override protected void onEnd() {
        if (build != null) {
            build.end();
        }
    }
}
