package cyou.rimuru.rimulib.mc1201.terrain;

import cyou.rimuru.rimulib.mc1201.RimuLib;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for RimuLib's terrain carving: cuts every column within a radius of a centre down to a
 * floor and resurfaces it, a few chunks ("slices") a tick, nearest the centre first.
 */
public final class Carving {
    /** The floor Y for a column; Integer.MIN_VALUE leaves it untouched. */
    @FunctionalInterface public interface Floor { int floor(int x, int z); }
    /** The block put on a column's new floor, given what was there. */
    @FunctionalInterface public interface Surface { BlockState at(int x, int y, int z, BlockState was); }
    /** Chunk tickets a streaming carving holds to get its land loaded. */
    public interface Tickets { void hold(ChunkPos pos); void release(ChunkPos pos); }

    /** Every carving not yet done. */
    public static final List<Carving> LIVE = new ArrayList<>();
    /** Carvings handed over by their owner; RimuLib finishes them. */
    public static final List<Carving> LINGERING = new ArrayList<>();
    /** Blocks that carvings which keep cores never overwrite. */
    private static Predicate<BlockState> cores = state -> false;

    /** The level carved. */
    final ServerLevel level;
    /** The centre, radius, each column's floor and its new surface. */
    private final Vec3 centre;
    private final double radius;
    private final Floor floor;
    private final Surface surface;
    /** Columns within 2 of this stay uncut; may be null. */
    private final BlockPos spared;
    /** Chunks left to carve, nearest the centre first. */
    private final List<ChunkPos> todo = new ArrayList<>();
    /** Chunks whose tickets this carving holds. */
    private final Set<ChunkPos> held = new HashSet<>();
    /** Set by perTick, keepsCores and named. */
    private int perTick = 1;
    private boolean keepCores;
    private String name = "carving";
    /** Null: carve lazily, waiting for land to load. */
    private Tickets tickets;
    /** Chunks carved, for the log. */
    private int carved;

    private Carving(ServerLevel level, Vec3 centre, double radius, Floor floor, Surface surface, BlockPos spared) {
        this.level = level;
        this.centre = centre;
        this.radius = radius;
        this.floor = floor;
        this.surface = surface;
        this.spared = spared;
        int x0 = (int) Math.floor(centre.f_82479_ - radius) >> 4, x1 = (int) Math.floor(centre.f_82479_ + radius) >> 4;
        int z0 = (int) Math.floor(centre.f_82481_ - radius) >> 4, z1 = (int) Math.floor(centre.f_82481_ + radius) >> 4;
        for (int cx = x0; cx <= x1; cx++) {
            for (int cz = z0; cz <= z1; cz++) {
                ChunkPos pos = new ChunkPos(cx, cz);
                if (near(pos) <= radius) todo.add(pos);
            }
        }
        todo.sort(Comparator.comparingDouble(this::near));
    }

    /** A carving that flattens every column within the radius down to its floor, resurfaced. */
    public static Carving flatten(ServerLevel level, Vec3 centre, double radius, Floor floor, Surface surface, BlockPos spared) {
        Carving carving = new Carving(level, centre, radius, floor, surface, spared);
        LIVE.add(carving);
        return carving;
    }

    /** Carves at most this many chunks a tick. */
    public Carving perTick(int slices) { perTick = Math.max(1, slices); return this; }

    /** Leaves the blocks keepCores names untouched. */
    public Carving keepsCores() { keepCores = true; return this; }

    /** Names it for the log. */
    public Carving named(String name) { this.name = name; return this; }

    /** Carves only land that is loaded, waiting for the rest. */
    public Carving lazy() { tickets = null; return this; }

    /** Holds tickets on the chunks it is about to carve, so they load, and releases them once carved. */
    public Carving streaming(Tickets tickets) { this.tickets = tickets; return this; }

    /** Carves up to perTick chunks whose nearest point lies within toRadius of the centre. */
    public void tick(double toRadius) {
        int budget = perTick;
        for (int i = 0; i < todo.size() && budget > 0; ) {
            ChunkPos pos = todo.get(i);
            if (near(pos) > toRadius) break;
            if (!level.m_7232_(pos.f_45578_, pos.f_45579_)) {
                // Not loaded: a streaming carving asks for it, a lazy one waits.
                if (tickets != null && held.add(pos)) tickets.hold(pos);
                i++;
                continue;
            }
            carve(pos);
            todo.remove(i);
            budget--;
        }
        if (done()) end();
    }

    /** Whether every chunk has been carved. */
    public boolean done() { return todo.isEmpty(); }

    /** Carves everything left at once, loaded or not. */
    public void finish() {
        for (ChunkPos pos : todo) carve(pos);
        todo.clear();
        end();
    }

    /** Hands an unfinished carving to RimuLib, which goes on carving it each tick. */
    public static void linger(Carving carving) {
        if (!carving.done() && !LINGERING.contains(carving)) LINGERING.add(carving);
    }

    /** One tick of every lingering carving (RimuLib's server tick). */
    public static void tickLingering() {
        for (Carving carving : List.copyOf(LINGERING)) carving.tick(Double.MAX_VALUE);
    }

    /** Drops every carving (the server stops). */
    public static void clearAll() {
        LIVE.clear();
        LINGERING.clear();
    }

    /** Sets which blocks carvings that keep cores leave alone. */
    public static void keepCores(Predicate<BlockState> keep) { cores = keep; }

    /** Sets the given blocks in the level. */
    public static void paint(ServerLevel level, Map<BlockPos, BlockState> blocks) {
        blocks.forEach((pos, state) -> level.m_7731_(pos, state, 3));
    }

    /** Recomputes the lighting of the given chunks after big edits. */
    public static void relightAll(ServerLevel level, List<LevelChunk> chunks) {
        for (LevelChunk chunk : chunks) level.relight(chunk.m_7697_());
    }

    /** Distance from the centre to the chunk's nearest column. */
    private double near(ChunkPos pos) {
        double dx = Math.max(0, Math.max(pos.m_45604_() - centre.f_82479_, centre.f_82479_ - (pos.m_45604_() + 16)));
        double dz = Math.max(0, Math.max(pos.m_45605_() - centre.f_82481_, centre.f_82481_ - (pos.m_45605_() + 16)));
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Cuts the chunk's columns inside the radius down to their floors and resurfaces them. */
    private void carve(ChunkPos pos) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.f_50016_.m_49966_();
        int bottom = level.m_141937_();
        for (int x = pos.m_45604_(); x < pos.m_45604_() + 16; x++) {
            for (int z = pos.m_45605_(); z < pos.m_45605_() + 16; z++) {
                double dx = x + 0.5 - centre.f_82479_, dz = z + 0.5 - centre.f_82481_;
                if (dx * dx + dz * dz > radius * radius
                        || spared != null && Math.abs(x - spared.m_123341_()) <= 2 && Math.abs(z - spared.m_123343_()) <= 2) {
                    continue;
                }
                int f = floor.floor(x, z);
                if (f == Integer.MIN_VALUE) continue;
                f = Math.max(f, bottom);
                for (int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1; y > f; y--) {
                    BlockState was = level.m_8055_(at.m_122178_(x, y, z));
                    if (!was.m_60795_() && !kept(was)) level.m_7731_(at, air, 2);
                }
                BlockState was = level.m_8055_(at.m_122178_(x, f, z));
                if (!was.m_60795_() && !kept(was)) level.m_7731_(at, surface.at(x, f, z, was), 2);
            }
        }
        carved++;
        if (held.remove(pos)) tickets.release(pos);
    }

    /** Whether this carving leaves the block alone. */
    private boolean kept(BlockState state) { return keepCores && cores.test(state); }

    /** Done: drops it from the lists and releases any tickets still held. */
    private void end() {
        if (!LIVE.remove(this) && !LINGERING.contains(this)) return;
        LINGERING.remove(this);
        if (tickets != null) held.forEach(tickets::release);
        held.clear();
        RimuLib.LOG.info("RimuLib: {} done, {} chunk(s) carved", name, carved);
    }
}
