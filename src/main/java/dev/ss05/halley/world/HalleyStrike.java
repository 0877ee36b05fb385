/*
 * Drives one comet's effects on the world from its plan, and must be called once per tick with the
 * tick number. It wards the caster, evacuates them 20 ticks before touchdown, starts the trench
 * carving at touchdown and the crater carving at impact, and ploughs entities under the comet. As
 * the blast's edge grows, it strikes the entities that edge reaches. Both carvings share one
 * loader for forced chunks and one spared patch. Plough and blast share the struck set, so each
 * entity is hit only once. worldDone reports when all the work is complete, and end hands any
 * unfinished carving on.
 */
package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.Evac;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.compat.StarBridge;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The world work of one Halley's comet: the trench it ploughs from the touchdown to the mark, and
 * the crater and the blast at the mark. Played tick by tick from its {@link HalleyPlan}.
 */
public final class HalleyStrike {

    private final ServerLevel level;
    private final HalleyPlan plan;
    /**
     * Only its damage is read here, for blast hits beyond the crater.
     */
    private final CastTuning cast;
    /** The patch the carvings leave alone, out of the strike's way. */
    private final BlockPos spared;

    /**
     * Both stay null until their own tick: the trench at TOUCHDOWN, the crater at impact.
     * worldDone stays false while either is null.
     */
    @Nullable
    private Excavation trench, crater;

    /** The blast's edge reached so far. */
    private double blastHit;
    /** Entities already struck, per id: the plough and the blast each reach them once. */
    private final Set<UUID> struck = new HashSet<>();
    /** Chunks this strike forced loaded, and only those are let go again. */
    private final LongSet held = new LongOpenHashSet();

    /**
     * Both carvings get this loader. The held set makes release undo only what hold itself forced.
     */
    private final Excavation.Loader loader = new Excavation.Loader() {
        @Override public void hold(ChunkPos pos) {
            // A chunk someone else already forced is neither forced again nor let go later.
            if (!level.m_8902_().contains(pos.m_45588_()) && held.add(pos.m_45588_())) {
                level.m_8602_(pos.f_45578_, pos.f_45579_, true);
            }
        }

        @Override public void release(ChunkPos pos) {
            // A chunk missing from held was never forced by this strike, so it is left as it is.
            if (held.remove(pos.m_45588_())) {
                level.m_8602_(pos.f_45578_, pos.f_45579_, false);
            }
        }
    };

    public HalleyStrike(ServerLevel level, HalleyPlan plan, ServerPlayer caster, CastTuning cast) {
        this.level = level;
        this.plan = plan;
        this.cast = cast;
        // The caster is lifted clear rather than spared a patch, so the point lies 64 blocks along
        // +X past all the strike reaches, e.g. 134 from the mark for the clearance of 70.
        this.spared = BlockPos.m_274446_(plan.target.m_82520_(clearance() + 64, 0, 0));
    }

    public HalleyPlan plan() {
        return plan;
    }

    /**
     * The == checks on TOUCHDOWN - 20, TOUCHDOWN and impact fire only when those exact ticks are
     * passed in. If one is skipped, its evacuation never happens or its carving stays null.
     */
    public void tick(int t, @Nullable ServerPlayer caster) {
        // Fires at ticks 270, 300 … up to 60 after the impact; each ward lasts 40 ticks, so they
        // overlap until 100 after it.
        if (caster != null && t >= HalleyPlan.TOUCHDOWN - 30 && t <= plan.impact + 60 && t % 30 == 0) {
            StarBridge.ward(caster);
        }
        if (t == HalleyPlan.TOUCHDOWN - 20) {
            // With a null caster, evacuate returns at once.
            evacuate(caster);
        }
        if (t == HalleyPlan.TOUCHDOWN) {
            // Centred on the touchdown, so carving outward follows the comet along the trench.
            trench = excavate(plan.touchdown, plan.params.trenchLength() + plan.params.trenchWidth() + 2, false, "Halley trench");
        }
        if (t >= HalleyPlan.TOUCHDOWN && t <= plan.impact) {
            plough(plan.comet(t), caster);
        }
        if (t == plan.impact) {
            crater = excavate(plan.target, plan.params.craterRadius() + 2, true, "Halley crater");
        }
        if (trench != null && !trench.done()) {
            // A width ahead of the comet, and on to the end from the impact.
            trench.tick(t >= plan.impact ? Double.MAX_VALUE : plan.ploughed(t) + plan.params.trenchWidth());
        }
        // blastHit keeps the last radius that was struck, so blast runs only when the edge has
        // moved outward.
        double blast = plan.blastRadius(t);
        if (crater != null && !crater.done()) {
            // The crater opens with the blast, and carves on to the end once the blast is full.
            crater.tick(blast >= plan.blastReach() ? Double.MAX_VALUE : blast);
        }
        if (blast > blastHit) {
            blast(blast, caster);
            blastHit = blast;
        }
    }

    public boolean worldDone() {
        // Both carvings must exist, so this stays false before the impact whatever the blast has
        // reached.
        return blastHit >= plan.blastReach() && trench != null && trench.done() && crater != null && crater.done();
    }

    /** Work still unfinished is handed over, so it continues after this strike is gone. */
    public void end() {
        // A carving that was never started is not created here, so a strike ended before touchdown
        // leaves the ground untouched.
        if (trench != null && !trench.done()) {
            trench.linger();
        }
        if (crater != null && !crater.done()) {
            crater.linger();
        }
    }

    // ----- the caster -------------------------------------------------------

    /** How near the mark the strike reaches: the blast, or the trench and its width, plus 16. */
    private double clearance() {
        // Crater 14 × reach 2 = 28 against trench 48 + width 6 = 54 gives 70.
        return Math.max(plan.blastReach(), plan.params.trenchLength() + plan.params.trenchWidth()) + 16.0;
    }

    /** A caster nearer the mark than {@link #clearance} is taken clear, up or to the edge as they chose. */
    private void evacuate(@Nullable ServerPlayer caster) {
        // The distance is horizontal from the mark, so height does not count; a caster exactly at
        // the clearance stays put.
        if (caster == null || plan.horizontal(caster.m_20185_(), caster.m_20189_()) >= clearance()) {
            return;
        }
        // Up goes 32 blocks over the crater's radius above the mark, at least 24 above the caster;
        // the edge is the clearance on the caster's side, e.g. 70 blocks out. 300 ticks of slow
        // falling bring them down from up to 150 blocks at half a block a tick.
        StarBridge.liftClear(caster, plan.target, plan.params.craterRadius() + 32.0, clearance(), 300, Evac.up(caster));
    }

    // ----- the comet and the blast --------------------------------------------

    /** Erases what the comet runs over while it ploughs: within the trench's width of its centre. */
    private void plough(Vec3 comet, @Nullable ServerPlayer caster) {
        // The box is a square of the trench width around the comet, from 8 below to 24 above it.
        // The hypot check then cuts it to a circle: an entity 5 blocks off on both X and Z is 7.07
        // away and escapes a width of 6.
        double reach = plan.params.trenchWidth();
        AABB box = new AABB(comet.f_82479_ - reach, comet.f_82480_ - 8, comet.f_82481_ - reach,
                comet.f_82479_ + reach, comet.f_82480_ + 24, comet.f_82481_ + reach);
        for (LivingEntity living : level.m_45976_(LivingEntity.class, box)) {
            double d = Math.hypot(living.m_20185_() - comet.f_82479_, living.m_20189_() - comet.f_82481_);
            // struck.add runs last, so an entity out of range is not recorded and the blast can
            // still reach it later.
            if (d <= reach && !immune(living, caster) && struck.add(living.m_20148_())) {
                StarBridge.erase(level, living, caster);
            }
        }
    }

    /** Strikes what the blast's edge has reached: erased inside the crater, hit with the cast's damage beyond. */
    private void blast(double to, @Nullable ServerPlayer caster) {
        Vec3 t = plan.target;
        // From 32 below the mark to 64 above it.
        AABB box = new AABB(t.f_82479_ - to, t.f_82480_ - 32, t.f_82481_ - to, t.f_82479_ + to, t.f_82480_ + 64, t.f_82481_ + to);
        for (LivingEntity living : level.m_45976_(LivingEntity.class, box)) {
            double d = plan.horizontal(living.m_20185_(), living.m_20189_());
            // struck.add runs only for entities in range that are not immune. It returns false for
            // anything the plough already hit, so each entity is struck once.
            if (d > to || immune(living, caster) || !struck.add(living.m_20148_())) {
                continue;
            }
            // Horizontal distance decides the outcome. With a crater radius of 14, an entity at
            // 13.9 is erased and one at exactly 14 takes the cast's damage.
            if (d < plan.params.craterRadius()) {
                StarBridge.erase(level, living, caster);
            } else {
                StarBridge.hit(level, living, caster, cast.damage());
            }
        }
    }

    private static boolean immune(LivingEntity living, @Nullable ServerPlayer caster) {
        // affects spares the caster, their pets and allies, and with no caster spares no one.
        return living instanceof Player player && (player.m_7500_() || player.m_5833_())
                || !StarBridge.affects(living, caster);
    }

    // ----- the ground ---------------------------------------------------------

    /** The crater carves the columns within its radius, the trench those outside it, so none is cut twice. */
    private Excavation excavate(Vec3 centre, double radius, boolean inCrater, String name) {
        // minY is read once per carving and passed to floor for its bottom-of-world check.
        int minY = level.m_141937_();
        // Both carvings share the spared patch, the loader and the configured chunks per tick.
        // Each radius reaches 2 blocks past its own extent, so the edge columns are covered.
        return StarBridge.excavate(level, centre, radius,
                (x, z) -> floor(x, z, inCrater, minY),
                (x, y, z, was) -> surface(x, y, z, inCrater),
                spared, name, HalleyConfig.chunksPerTick(), loader);
    }

    private int floor(int x, int z, boolean inCrater, int minY) {
        // Each column is sampled at its centre, so block 3 is measured at 3.5.
        double cx = x + 0.5, cz = z + 0.5;
        double depth = plan.depth(cx, cz);
        // Integer.MIN_VALUE leaves the column to the other carving, or untouched where the cut is
        // shallower than half a block or the chunk is not loaded.
        if ((plan.horizontal(cx, cz) < plan.params.craterRadius()) != inCrater || depth < 0.5
                || !level.m_7232_(x >> 4, z >> 4)) {
            return Integer.MIN_VALUE;
        }
        // For example, ground 70 with depth 4.6 rounds to 5 and gives a floor of 65; depth 4.4
        // gives 66.
        int ground = ProximaStrike.groundAt(level, x, z);
        // Columns whose ground sits at the bottom of the world are not dug.
        return ground <= minY + 1 ? Integer.MIN_VALUE : ground - (int) Math.round(depth);
    }

    private BlockState surface(int x, int y, int z, boolean inCrater) {
        float n = plan.noise(x, y, z);
        // Fixed noise bands: magma in the crater's inner half and rarely in the trench, obsidian
        // glazing the inner half, the charred blocks of Proxima's ring elsewhere.
        if (!inCrater) {
            // Trench bands are n under 0.04, then under 0.35, then everything above.
            return n < 0.04F ? Blocks.f_50450_.m_49966_() : n < 0.35F ? Blocks.f_50730_.m_49966_() : Blocks.f_50137_.m_49966_();
        }
        // The inner half means a horizontal distance under half the crater radius, for example
        // under 7 for a radius of 14.
        if (plan.horizontal(x + 0.5, z + 0.5) < plan.params.craterRadius() * 0.5) {
            return n < 0.15F ? Blocks.f_50450_.m_49966_() : n < 0.6F ? Blocks.f_50080_.m_49966_() : Blocks.f_50730_.m_49966_();
        }
        // In the outer ring of the crater, n under 0.6 gets the first block and the rest get the
        // second.
        return n < 0.6F ? Blocks.f_50730_.m_49966_() : Blocks.f_50137_.m_49966_();
    }
}
