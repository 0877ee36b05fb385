package dev.ss05.halley.world;

import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.content.HalleyContent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Scorches the ground around a Proxima mark, chunk by chunk, as the plume's
 * front passes over each chunk.
 */
final class ProximaLand {

    /** Time budget per tick for scorching chunks. */
    private static final long BUDGET_NS = 12_000_000L;

    /** Ticks after which the scorch counts as finished even if some chunks never loaded. */
    private static final long LINGER = 24_000L;

    private final ServerLevel level;
    private final ProximaPlan plan;
    /** Chunks to scorch, ordered by how far their furthest corner lies from the mark. */
    private final ArrayDeque<ChunkPos> todo = new ArrayDeque<>();
    /** Reachable but not loaded, retried every 20 ticks. */
    private final List<ChunkPos> waiting = new ArrayList<>();

    private final long madeAt;

    private int sinceSweep;

    /** Only burns plants away; the ground itself is left as it is. */
    private final boolean plantsOnly;

    ProximaLand(ServerLevel level, ProximaPlan plan, boolean plantsOnly) {
        this.level = level;
        this.plan = plan;
        this.plantsOnly = plantsOnly;
        this.madeAt = level.m_46467_();

        // Scorch radius plus a margin for the warped edge.
        final double reach = plan.params.scorchRadius() * 1.12 + 1.0;
        // With a scorch radius of 40, reach is 40 × 1.12 + 1 = 45.8, giving ceil(45.8 / 16) + 1 =
        // 4, so a 9 × 9 square of chunks is scanned before filtering.
        final int rChunks = (int) Math.ceil(reach / 16.0) + 1;
        final ChunkPos centre = new ChunkPos(BlockPos.m_274446_(plan.target));

        final List<ChunkPos> all = new ArrayList<>();
        for (int dx = -rChunks; dx <= rChunks; dx++) {
            for (int dz = -rChunks; dz <= rChunks; dz++) {
                final ChunkPos c = new ChunkPos(centre.f_45578_ + dx, centre.f_45579_ + dz);
                // Keep a chunk only if the scorch can actually reach it.
                if (nearest(c) <= reach) {
                    // The distance is measured at the point of the chunk closest to the mark,
                    // found by clamping the mark into the chunk's bounds.
                    all.add(c);
                }
            }
        }
        // Scorch in the order the front reaches each chunk.
        all.sort(Comparator.comparingDouble(this::passed));
        this.todo.addAll(all);
    }

    private double passed(ChunkPos c) {
        double far = 0.0;
        for (int i = 0; i < 4; i++) {
            // The +1 puts the far corners on the outer edge of the last block column, not at its
            // start.
            final double cx = (i & 1) == 0 ? c.m_45604_() : c.m_45608_() + 1;
            final double cz = (i & 2) == 0 ? c.m_45605_() : c.m_45609_() + 1;
            far = Math.max(far, plan.horizontal(cx, cz));
        }
        // The cap lets a chunk whose far corner lies beyond the wave's reach become due once
        // passedR reaches waveReach.
        return Math.min(far, plan.waveReach());
    }

    private double nearest(ChunkPos c) {
        final double cx = Math.max(c.m_45604_(), Math.min(plan.target.f_82479_, c.m_45608_() + 1));
        final double cz = Math.max(c.m_45605_(), Math.min(plan.target.f_82481_, c.m_45609_() + 1));
        return plan.horizontal(cx, cz);
    }

    /** Scorches the queued chunks the front has passed, within the tick's time budget. */
    void tick(double passedR) {
        // Retried chunks go back to the front of the queue, since their turn had already come when
        // they were first polled.
        if (!waiting.isEmpty() && ++sinceSweep >= 20) {
            sinceSweep = 0;
            for (ChunkPos c : waiting) {
                todo.addFirst(c);
            }
            waiting.clear();
        }

        final long deadline = System.nanoTime() + BUDGET_NS;

        // The queue is sorted by passed, so the first chunk not yet due ends the loop. The budget
        // is checked only between chunks, so one chunk may run past the deadline.
        while (!todo.isEmpty() && System.nanoTime() < deadline && passed(todo.peek()) <= passedR) {
            final ChunkPos c = todo.poll();
            if (level.m_7232_(c.f_45578_, c.f_45579_)) {
                scorch(c);
            } else {
                // Chunks are never loaded here. An unloaded chunk waits for the next sweep.
                waiting.add(c);
            }
        }
    }

    /** True once the queue is empty; unloaded chunks may still be waiting. */
    boolean loadedDone() {
        return todo.isEmpty();
    }

    /** @return true once every chunk was scorched, or the scorch has lingered long enough. */
    boolean finished() {
        // The linger time counts game ticks from construction, so it also ends a scorch that still
        // has queued chunks, not only waiting ones.
        return (todo.isEmpty() && waiting.isEmpty()) || level.m_46467_() - madeAt > LINGER;
    }

    /**
     * Scorches the surface of every column in one loaded chunk, looking at most
     * 48 blocks down from the top.
     */
    private void scorch(ChunkPos c) {
        // Changes gather here and go out in one paint call per chunk. A later put for the same
        // position replaces an earlier one.
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final int minY = level.m_141937_();
        final BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();

        for (int x = c.m_45604_(); x <= c.m_45608_(); x++) {
            for (int z = c.m_45605_(); z <= c.m_45609_(); z++) {
                final double r = plan.horizontal(x + 0.5, z + 0.5);
                // The crater's reach varies around the mark, and everything keyed
                // off the distance from the mark follows it.
                final double edge = plan.edge(x + 0.5, z + 0.5);
                final double scorchR = plan.params.scorchRadius() * edge;

                // Deep inside the bowl there is nothing left to scorch.
                if (!plantsOnly && plan.bowlDepth(r / edge) >= 0.5) {
                    // The bowl depth is read at r / edge, so the warped edge stretches the bowl
                    // too. Plants-only mode skips this check, so plants inside the bowl burn as
                    // well.
                    continue;
                }
                if (r >= scorchR) {
                    continue;
                }
                // Ragged fringe over the last six blocks.
                if (r > scorchR - 6.0 && plan.noise(x, 0, z) < (r - scorchR + 6.0) / 6.0) {
                    // The skip chance rises from 0 at six blocks inside the edge to 1 at the edge.
                    // Three blocks in, the noise must reach 0.5 for the column to be scorched.
                    continue;
                }
                final boolean charred = r < plan.params.charRadius() * edge;

                final int startY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                // The heightmap gives the height above the top block, hence the -1. At most 48
                // blocks are visited, and never the world's lowest layer.
                for (int y = startY; y > Math.max(minY, startY - 48); y--) {
                    m.m_122178_(x, y, z);
                    final BlockState was = level.m_8055_(m);

                    if (was.m_60795_()) {
                        continue;
                    }
                    if (!was.m_60819_().m_76178_()) {
                        break;
                    }
                    if (burnsAway(was)) {
                        blocks.put(m.m_7949_(), Blocks.f_50016_.m_49966_());
                        continue;
                    }
                    if (plantsOnly) {
                        break;
                    }

                    // Blocks in this tag fall through. Where charred they turn to basalt,
                    // otherwise they are left as they are, and the scan goes on down.
                    if (!was.m_204336_(BlockTags.f_13106_)) {
                        final BlockState ground = ground(was, x, y, z, charred, r);
                        if (ground != null) {
                            blocks.put(m.m_7949_(), ground);
                            // Charred ground converts the block beneath it as well.
                            if (charred && level.m_8055_(m.m_7495_()).m_204336_(BlockTags.f_144274_)) {
                                blocks.put(m.m_7495_().m_7949_(), Blocks.f_50546_.m_49966_());
                            }
                            // A sprinkle of ash on top, thinning out towards the edge.
                            final BlockPos top = m.m_7494_();
                            // Reading the pending map first sees a plant above that is already
                            // marked to burn away, so ash can take its place.
                            final BlockState topNow = blocks.containsKey(top)
                                    ? blocks.get(top) : level.m_8055_(top);
                            // With a char radius of 20 and a scorch radius of 40, a column at r =
                            // 30 gets 0.35 × (1 − 10 / 20) = 0.175.
                            final double yield = charred ? 0.5
                                    : 0.35 * (1.0 - (r - plan.params.charRadius())
                                            / Math.max(1.0, plan.params.scorchRadius() - plan.params.charRadius()));
                            if (topNow.m_60795_() && plan.noise(x, y + 7, z) < yield) {
                                blocks.put(top, HalleyContent.PROXIMA_ASH.get().m_49966_());
                            }
                        }
                        // The column ends at the first such block, whether or not it was replaced.
                        break;
                    }

                    // Trunks turn to basalt where charred, and the column goes on down.
                    if (charred) {
                        BlockState basalt = Blocks.f_50137_.m_49966_();
                        // The log's axis is carried over only when the old state has one.
                        if (was.m_61138_(RotatedPillarBlock.f_55923_)) {
                            basalt = basalt.m_61124_(RotatedPillarBlock.f_55923_, was.m_61143_(RotatedPillarBlock.f_55923_));
                        }
                        blocks.put(m.m_7949_(), basalt);
                    }
                }
            }
        }

        if (!blocks.isEmpty()) {
            StarBridge.paint(level, blocks);
        }
    }

    /** Blocks that simply burn away. */
    private static boolean burnsAway(BlockState s) {
        return s.m_204336_(BlockTags.f_13035_)
                || s.m_60734_() instanceof BushBlock
                || s.m_60734_() instanceof VineBlock
                || s.m_204336_(BlockTags.f_278394_)
                || s.m_60713_(Blocks.f_50127_)
                || s.m_60713_(Blocks.f_152499_);
    }

    /** @return the block that replaces this one, or null if it is left as it is. */
    private BlockState ground(BlockState was, int x, int y, int z, boolean charred, double r) {
        final boolean soil = was.m_204336_(BlockTags.f_144274_)
                || was.m_60713_(Blocks.f_152481_) || was.m_60713_(Blocks.f_50093_);
        final float n = plan.noise(x, y, z);

        if (charred) {
            if (!soil && !was.m_204336_(BlockTags.f_13029_) && !was.m_60713_(Blocks.f_49994_)
                    && !was.m_204336_(BlockTags.f_13061_)) {
                return null;
            }
            // The mix shifts from the bowl's rim out to the char boundary.
            final float f = (float) ((r - plan.params.bowlRadius())
                    / Math.max(1.0, plan.params.charRadius() - plan.params.bowlRadius()));
            // f runs from 0 at the bowl's rim to 1 at the char boundary, moving the thresholds
            // from 0.45 and 0.70 down to 0.20 and 0.50.
            return n < 0.45f - 0.25f * f ? Blocks.f_50730_.m_49966_()
                    : n < 0.70f - 0.20f * f ? Blocks.f_50137_.m_49966_()
                    : Blocks.f_50546_.m_49966_();
        }

        // Soil that already is this block is left alone rather than rerolled.
        if (soil && !was.m_60713_(Blocks.f_50546_)) {
            // The max(1.0, ...) keeps the divisor at least 1 when the two radii are equal or
            // crossed. Across the band, the first threshold falls from 0.85 to 0.25.
            final float f = (float) ((r - plan.params.charRadius())
                    / Math.max(1.0, plan.params.scorchRadius() - plan.params.charRadius()));
            return n < 0.85f - 0.60f * f
                    ? Blocks.f_50546_.m_49966_()
                    : Blocks.f_50493_.m_49966_();
        }

        return null;
    }
}
