package dev.ss05.halley.world;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.MoonPlan;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.content.HalleyContent;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Carves the crater round a moonfall's mark and builds the moon in it, chunk by chunk. Each chunk's blocks are
 * worked out on builder threads into a sink, and the sinks are applied on the server thread within a per-tick time
 * budget.
 */
public final class MoonBuild {
    /** Time a tick may spend swapping in finished jobs and starting new ones. */
    private static final long BUDGET_NANOS = 15_000_000L;
    /**
     * A moon block is holey when its hash falls below this value.
     */
    private static final double HOLEY = 0.12;
    /** Builder threads: leave two cores to the rest of the server, use at most four. */
    private static final int BUILDERS = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 2));
    private static final ExecutorService BUILD = Executors.newFixedThreadPool(BUILDERS, task -> {
        Thread thread = new Thread(task, "Luna moon builder");
        // Daemon threads do not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        return thread;
    });
    /** Most jobs queued or running at once. */
    private static final int IN_FLIGHT = 32;
    /** Builds whose moonfall ended before they were finished; ticked until done, dropped on error. */
    private static final List<MoonBuild> LINGERING = new ArrayList<>();

    private static final class Chunk {
        final ChunkPos pos;
        /** Whether the moon reaches into this chunk. */
        final boolean moon;
        /** Its crater has been cut, or none was needed. */
        boolean cut;
        /** Its moon has been built, or none was needed. */
        boolean built;
        /** A job for it has been started and not yet swapped in, so no second one is started. */
        boolean busy;

        Chunk(ChunkPos pos, boolean crater, boolean moon) {
            this.pos = pos;
            this.moon = moon;
            // A chunk that needs nothing of a kind counts as finished with it from the start.
            this.cut = !crater;
            this.built = !moon;
        }
    }

    /** One chunk's work: {@code work} fills {@code sink} off the server thread, and the sink is applied once it is done. */
    private record Job(Chunk chunk, boolean cut, boolean moon, Excavation.Sink sink, CompletableFuture<Void> work) {}

    private final ServerLevel level;
    private final MoonPlan plan;
    private final Excavation.Floor floor;
    private final Excavation.Surface surface;
    /** Centre of a 5x5 patch of columns the crater leaves alone, or {@code null}. */
    @Nullable
    private final BlockPos spared;
    private final int maxY;
    /** The vertical span the moon occupies. */
    private final int moonFrom, moonTo;
    private final Long2ObjectOpenHashMap<Chunk> chunks = new Long2ObjectOpenHashMap<>();
    /** Nearest the mark first. */
    private final List<Chunk> order = new ArrayList<>();
    private final ArrayDeque<Job> jobs = new ArrayDeque<>();
    private boolean moonTime;
    /** When the first tick ran, for the log's total time, and the slowest tick so far. */
    private long begun = -1L, worstTick = 0L;
    private boolean logged;

    public MoonBuild(ServerLevel level, MoonPlan plan, double craterRadius, Excavation.Floor floor, Excavation.Surface surface, @Nullable BlockPos spared) {
        this.level = level;
        this.plan = plan;
        this.floor = floor;
        this.surface = surface;
        this.spared = spared;
        // The world's build limit is exclusive, so this is the topmost usable block.
        this.maxY = level.m_151558_() - 1;
        double radius = plan.params.moonRadius();
        // The span is padded one block each way and clamped to the world, e.g. centre 100 and
        // radius 10 give 89 to 111.
        this.moonFrom = Math.max(level.m_141937_(), Mth.m_14107_(plan.restCentre.f_82480_ - radius - 1.0));
        this.moonTo = Math.min(maxY, Mth.m_14165_(plan.restCentre.f_82480_ + radius + 1.0));

        // Large enough to cover both the crater round the mark and the moon round its rest centre,
        // e.g. crater 20, rest centre 30 away and radius 12 give 42.
        double reach = Math.max(craterRadius, Math.hypot(plan.restCentre.f_82479_ - plan.target.f_82479_, plan.restCentre.f_82481_ - plan.target.f_82481_) + radius);
        int cx0 = Mth.m_14107_(plan.target.f_82479_ - reach) >> 4;
        int cx1 = Mth.m_14107_(plan.target.f_82479_ + reach) >> 4;
        int cz0 = Mth.m_14107_(plan.target.f_82481_ - reach) >> 4;
        int cz1 = Mth.m_14107_(plan.target.f_82481_ + reach) >> 4;
        for (int x = cx0; x <= cx1; x++) {
            for (int z = cz0; z <= cz1; z++) {
                boolean crater = touches(x, z, plan.target.f_82479_, plan.target.f_82481_, craterRadius);
                boolean moon = touches(x, z, plan.restCentre.f_82479_, plan.restCentre.f_82481_, radius);
                // Chunks touching neither get no entry, so ready() reports them done.
                if (!crater && !moon) {
                    continue;
                }
                Chunk c = new Chunk(new ChunkPos(x, z), crater, moon);
                chunks.put(c.pos.m_45588_(), c);
                order.add(c);
            }
        }
        order.sort(Comparator.comparingDouble(c -> sqrDistToMark(c.pos, plan)));
    }

    /** Whether chunk (x, z) comes within {@code radius} of (cx, cz) horizontally. */
    private static boolean touches(int x, int z, double cx, double cz, double radius) {
        // Clamping the centre into the chunk's block span gives the chunk's nearest point to it.
        double nx = Mth.m_14008_(cx, x * 16.0, x * 16.0 + 15.0);
        double nz = Mth.m_14008_(cz, z * 16.0, z * 16.0 + 15.0);
        return (nx - cx) * (nx - cx) + (nz - cz) * (nz - cz) <= radius * radius;
    }

    private static double sqrDistToMark(ChunkPos pos, MoonPlan plan) {
        // Measured from the chunk's middle, 8 blocks in from its corner.
        double dx = pos.m_45604_() + 8.0 - plan.target.f_82479_;
        double dz = pos.m_45605_() + 8.0 - plan.target.f_82481_;
        return dx * dx + dz * dz;
    }

    /** From now on, build the moon as well as the crater. */
    public void moon() {
        moonTime = true;
    }

    /** Whether the moon is being built. */
    public boolean settled() {
        return moonTime;
    }

    /** Whether the chunk's crater has been cut, or it is none of this build's. */
    public boolean ready(ChunkPos pos) {
        Chunk c = chunks.get(pos.m_45588_());
        return c == null || c.cut;
    }

    /** No job is running and every chunk whose land is loaded is finished. */
    public boolean loadedDone() {
        if (!jobs.isEmpty()) {
            return false;
        }
        for (Chunk c : order) {
            if (c.cut && (!moonTime || c.built)) {
                continue;
            }
            // Chunks whose land is not loaded are not waited for.
            if (!level.m_7232_(c.pos.f_45578_, c.pos.f_45579_)) {
                continue;
            }

            return false;
        }
        return true;
    }

    /** The moon is being built, no job is running and every chunk is finished. */
    public boolean done() {
        if (!moonTime || !jobs.isEmpty()) {
            return false;
        }
        for (Chunk c : order) {
            if (c.cut && c.built) {
                continue;
            }
            return false;
        }
        return true;
    }

    /** Starts the moon and, if work is left, keeps this build ticking after its moonfall through {@link #tickLingering()}. */
    public void end() {
        moonTime = true;
        // The contains check keeps a repeated end() from ticking the build twice.
        if (!done() && !LINGERING.contains(this)) {
            LINGERING.add(this);
        }
    }

    /** Ticks the lingering builds, dropping those that finish or fail. */
    public static void tickLingering() {
        Iterator<MoonBuild> it = LINGERING.iterator();
        while (it.hasNext()) {
            MoonBuild build = it.next();
            try {
                build.tick();
            } catch (RuntimeException | LinkageError failed) {
                HalleyAddon.LOG.error("A past moonfall's leftover building failed and was dropped", failed);
                // A failing build is dropped so it does not throw again every tick.
                it.remove();
                continue;
            }
            if (build.done()) {
                it.remove();
            }
        }
    }

    public static void clearLingering() {
        LINGERING.clear();
    }

    /** Applies finished jobs, starts new ones for loaded chunks, and relights what changed, all within the time budget. */
    public void tick() {
        // The field keeps only the first tick's start.
        long tickStart = System.nanoTime();
        this.begun = this.begun < 0L ? tickStart : this.begun;
        List<ChunkPos> swapped = new ArrayList<>();
        // Swap in finished jobs, in the order they were started.
        while (!jobs.isEmpty() && jobs.peek().work().isDone() && System.nanoTime() - tickStart < BUDGET_NANOS) {
            Job job = jobs.poll();
            // Cleared before anything else, so a stale result lets the chunk get a new job.
            job.chunk().busy = false;
            try {
                job.work().join();
            } catch (CompletionException failed) {
                // Give up on this chunk and count it as finished.
                HalleyAddon.LOG.error("Luna: the crater and moon in chunk {} failed, leaving it as it is", job.chunk().pos, failed);
                job.sink().release();
                job.chunk().cut = true;
                job.chunk().built = true;
                continue;
            }
            // A stale sink is dropped; the chunk stays unfinished and gets a new job.
            if (job.sink().stale()) {
                job.sink().release();
                continue;
            }
            job.sink().apply();
            // OR-ed in, so a job started before moon() cannot undo progress set since.
            job.chunk().cut |= job.cut();
            job.chunk().built |= job.moon();
            swapped.add(job.chunk().pos);
        }

        // Start jobs for loaded chunks that still need work, nearest the mark first.
        for (Chunk c : order) {
            if (jobs.size() >= IN_FLIGHT || System.nanoTime() - tickStart > BUDGET_NANOS) {
                break;
            }
            // Skips chunks with a job out, chunks with nothing due (moon work is due only after
            // moon()), and chunks whose land is not loaded.
            if (c.busy || (c.cut && (c.built || !moonTime)) || !level.m_7232_(c.pos.f_45578_, c.pos.f_45579_)) {
                continue;
            }
            Job job = start(c);
            if (job != null) {
                jobs.add(job);
            }
        }

        if (!swapped.isEmpty()) {
            StarBridge.relight(level, swapped);
        }

        long end = System.nanoTime();
        worstTick = Math.max(worstTick, end - tickStart);
        if (!logged && moonTime && loadedDone()) {
            logged = true;
            int unresolved = 0;
            for (Chunk c : order) {
                unresolved += c.cut && c.built ? 0 : 1;
            }
            // Nanoseconds divided by 1e8, rounded and divided by 10 give seconds to one decimal,
            // e.g. 12,345,000,000 ns gives 12.3 s.
            HalleyAddon.LOG.info("Luna: the crater round the moon and the moon are done where land is loaded: {} chunks in {} s (worst tick {} ms); {} wait for their land to load", order.size() - unresolved, Math.round((end - this.begun) / 1.0E8) / 10.0, worstTick / 1_000_000L, unresolved);
        }
    }

    /** Works out what a chunk still needs and starts it on a builder thread; {@code null} if there is nothing to do. */
    @Nullable
    private Job start(Chunk c) {
        boolean cut = !c.cut;
        boolean build = moonTime && !c.built;

        int[] floors = null;
        BlockState[] tops = null;
        // MAX_VALUE means no bound; a moon build starts its fill at the moon's bottom.
        int lowestFloor = Integer.MAX_VALUE, clearCeiling = Integer.MAX_VALUE, fillFrom = build ? moonFrom : Integer.MAX_VALUE;
        if (cut) {
            floors = new int[256];
            tops = new BlockState[256];
            int cutColumns = 0, highestFloor = Integer.MIN_VALUE;
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            // Column i lies at x offset i & 15 and z offset i >> 4, e.g. i = 17 is (1, 1).
            for (int i = 0; i < 256; i++) {
                int x = c.pos.m_45604_() + (i & 15);
                int z = c.pos.m_45605_() + (i >> 4);
                int bottom = spares(x, z) ? Integer.MIN_VALUE : floor.floor(x, z);
                floors[i] = bottom;
                // Spared columns and floors above the world's top have nothing to clear.
                if (bottom == Integer.MIN_VALUE || bottom > maxY) {
                    // Nothing to cut in this column.
                    floors[i] = Integer.MIN_VALUE;
                    continue;
                }
                cutColumns++;
                lowestFloor = Math.min(lowestFloor, bottom);
                highestFloor = Math.max(highestFloor, bottom);
                BlockState was = level.m_8055_(at.m_122178_(x, bottom, z));
                // The floor block is resurfaced unless it is air.
                tops[i] = was.m_60795_() ? null : surface.at(x, bottom, z, was);
            }
            // With nothing to cut and no moon due, the chunk is marked cut and no job starts.
            if (cutColumns == 0 && !build) {
                c.cut = true;
                return null;
            }
            fillFrom = Math.min(fillFrom, lowestFloor);
            if (cutColumns == 256) {
                // Every column is cut: whole sections above the highest floor can be cleared outright.
                int bottom = level.m_141937_();
                // Rounds the height above the world's bottom up to a multiple of 16, e.g. bottom
                // -64 and highest floor 70 give (135 + 15) >> 4 << 4 = 144, so the ceiling is 80.
                clearCeiling = bottom + (highestFloor + 1 - bottom + 15 >> 4 << 4);
            }
        }

        // The top of the span the sink writes: the world's top when cutting, the moon's top
        // otherwise.
        int fillTo = cut ? maxY : moonTo;
        fillFrom = Math.max(level.m_141937_(), Math.min(fillFrom, fillTo));

        // Protected blocks in the live chunk are written back over whatever the job puts there.
        LevelChunk live = level.m_7726_().m_7131_(c.pos.f_45578_, c.pos.f_45579_);
        Long2ObjectMap<BlockState> kept = live == null ? null : Protected.scan(live);
        // The section-clearing ceiling is passed only when no protected blocks were scanned.
        Excavation.Sink sink = StarBridge.sink(level, c.pos, fillFrom, fillTo, kept == null ? clearCeiling : Integer.MAX_VALUE);
        // Set on the server thread before the job runs, so the next tick does not start a second
        // one.
        c.busy = true;

        // Copied into effectively final locals, since the lambda cannot capture variables
        // reassigned above.
        int[] f = floors;
        BlockState[] t = tops;
        int lo = fillFrom;
        return new Job(c, cut, build, sink, CompletableFuture.runAsync(() -> {
            sink.prepare();
            if (cut) {
                cutColumns(c.pos, sink, f, t, fillTo);
            }
            if (build) {
                fillMoon(c.pos, sink);
            }
            // Protected blocks are written last, so they override both the cut and the moon.
            if (kept != null) {
                for (Long2ObjectMap.Entry<BlockState> e : kept.long2ObjectEntrySet()) {
                    int y = BlockPos.m_122008_(e.getLongKey());
                    // Only positions inside the sink's span are written back.
                    if (y >= lo && y <= fillTo) {
                        sink.put(BlockPos.m_121983_(e.getLongKey()), y, BlockPos.m_122015_(e.getLongKey()), e.getValue());
                    }
                }
            }
        }, BUILD));
    }

    /** Whether the column is left uncut: near {@link #spared}, or spared by {@link StarBridge}. */
    private boolean spares(int x, int z) {
        // The patch spans two blocks either side of the centre, 5 by 5 columns.
        return spared != null && Math.abs(x - spared.m_123341_()) <= 2 && Math.abs(z - spared.m_123343_()) <= 2
               || StarBridge.spares(level, x, z);
    }

    /** Clears each cut column from above its floor up to {@code top} and puts its new top block on the floor. */
    private void cutColumns(ChunkPos pos, Excavation.Sink sink, int[] floors, BlockState[] tops, int top) {
        for (int i = 0; i < 256; i++) {
            int f = floors[i];
            if (f == Integer.MIN_VALUE) {
                continue;
            }
            int x = pos.m_45604_() + (i & 15);
            int z = pos.m_45605_() + (i >> 4);
            // Clearing starts one above the floor, so the floor block stays to take its new top.
            sink.clear(x, z, f + 1, top);
            if (tops[i] != null) {
                sink.put(x, f, z, tops[i]);
            }
        }
    }

    /** Whether the moon block at this position is holey cheese. */
    private boolean holeyAt(int x, int y, int z) {
        return plan.hash(x + 7919, y - 104729, z + 1299709) < HOLEY;
    }

    /** Fills the part of the moon's sphere inside the chunk, with molten cheese at the core when there is one. */
    private void fillMoon(ChunkPos pos, Excavation.Sink sink) {
        double r = plan.params.moonRadius();
        double cy = plan.restCentre.f_82480_;
        BlockState cheese = HalleyContent.MOON_CHEESE.get().m_49966_();
        BlockState holey = HalleyContent.HOLEY_MOON_CHEESE.get().m_49966_();
        BlockState molten = HalleyContent.MOLTEN_MOON_CHEESE.get().m_49966_();
        BlockPos core = plan.params.core() ? plan.core : null;

        int x0 = pos.f_45578_ * 16, z0 = pos.f_45579_ * 16;
        for (int dx = 0; dx < 16; dx++) {
            int x = x0 + dx;
            // Distances are measured from block centres, hence the 0.5.
            double ex = x + 0.5 - plan.restCentre.f_82479_;
            for (int dz = 0; dz < 16; dz++) {
                int z = z0 + dz;
                double ez = z + 0.5 - plan.restCentre.f_82481_;
                double flat = ex * ex + ez * ez;
                // Columns outside the moon's circle, or spared, get no moon.
                if (flat > r * r || StarBridge.spares(level, x, z)) {
                    continue;
                }
                double half = Math.sqrt(r * r - flat);
                // A block is filled when its centre lies within the sphere, e.g. centre 100 and
                // half 3 fill 97 to 102.
                int from = Math.max(moonFrom, Mth.m_14165_(cy - half - 0.5));
                int to = Math.min(moonTo, Mth.m_14107_(cy + half - 0.5));
                for (int y = from; y <= to; y++) {
                    // Only the single core block becomes molten.
                    boolean heart = core != null && x == core.m_123341_() && y == core.m_123342_() && z == core.m_123343_();
                    sink.put(x, y, z, heart ? molten : holeyAt(x, y, z) ? holey : cheese);
                }
            }
        }
    }
}
