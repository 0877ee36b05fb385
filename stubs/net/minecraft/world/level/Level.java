/*
 * Every dimension here has the -64..319 build height, while Minecraft reads it from the dimension
 * type (the nether, for one, spans 0..255).
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for Minecraft's Level: a dimension's blocks (chunks made on demand, see LevelChunk), its entities and
 * its clock. Build limits -64..319. A chunk counts as loaded within {@link #LOAD_RADIUS} chunks of a player.
 * Single-threaded, like the game's main thread.
 */
public abstract class Level implements BlockGetter {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** Chunks within this many chunks of a player (on either axis) are loaded. */
    public static final int LOAD_RADIUS = 12;
    private static final int MIN_Y = -64, HEIGHT = 384;

    private final ResourceKey<Level> dimension;
    /** isClientSide */
    public final boolean f_46443_;
    private final RandomSource random = RandomSource.m_216327_();
    /** The level whose chunks (and players, for loading) this one reads: itself, or the server level for a client. */
    private final Level blocks;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime, dayTime;
    private final ChunkSource chunkSource;

    /** blocksOf: null for a level with its own blocks, or the level whose chunk storage this one shares. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, Level blocksOf) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.blocks = blocksOf == null ? this : blocksOf;
        this.chunks = blocksOf == null ? new Long2ObjectOpenHashMap<>() : blocksOf.chunks;
        this.chunkSource = makeChunkSource();
    }

    /** Plain: the chunk source this level hands out from m_7726_ (subclasses give their own kind). */
    protected ChunkSource makeChunkSource() { return new ChunkSource(this); }

    /** getChunkSource */
    public ChunkSource m_7726_() { return chunkSource; }
    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }
    /** getRandom */
    public RandomSource m_213780_() { return random; }
    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
    /** getGameTime: ticks since the world began */
    public long m_46467_() { return gameTime; }
    /** getDayTime: time of day, 0 sunrise, 6000 noon, 24000 a full day */
    public long m_46468_() { return dayTime; }
    /** registryAccess */
    public abstract RegistryAccess m_9598_();

    /** getMinBuildHeight */
    public int m_141937_() { return MIN_Y; }
    /** getMaxBuildHeight: one above the highest block */
    public int m_151558_() { return MIN_Y + HEIGHT; }
    /** getHeight: the build height span */
    public int m_141928_() { return HEIGHT; }
    /** isOutsideBuildHeight(y) */
    public boolean m_151562_(int y) { return y < MIN_Y || y >= MIN_Y + HEIGHT; }
    /** isInWorldBounds(pos): inside the build height and the 30-million-block border */
    public boolean m_46739_(BlockPos pos) {
        // Checks |x| and |z| below 30,000,000 here, so x = -30,000,000 counts as outside, while
        // Minecraft's bound runs from -30,000,000 inclusive to 30,000,000 exclusive and takes it
        // as inside.
        return !m_151562_(pos.m_123342_()) && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    /** getChunk(x, z): the chunk, made (generated) if it was never touched, loaded or not */
    public LevelChunk m_6325_(int x, int z) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk c = chunks.get(key);
        if (c == null) chunks.put(key, c = new LevelChunk(blocks, new ChunkPos(x, z)));
        return c;
    }

    /** getChunkAt(pos) */
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** hasChunk(x, z): loaded, i.e. forced or within LOAD_RADIUS chunks of a player of the level holding the blocks */
    public boolean m_7232_(int x, int z) {
        if (blocks.forced(x, z)) return true;
        for (Entity e : blocks.entities) {
            if (e instanceof Player p && !p.m_213877_()
                    && Math.abs((((int) Math.floor(p.m_20185_())) >> 4) - x) <= LOAD_RADIUS
                    && Math.abs((((int) Math.floor(p.m_20189_())) >> 4) - z) <= LOAD_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /** Plain: whether a chunk is held loaded regardless of players (ServerLevel's forced chunks). */
    protected boolean forced(int x, int z) { return false; }

    /** hasChunkAt(pos) */
    public boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** getBlockState: air outside the build height */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        return m_151562_(pos.m_123342_()) ? LevelChunk.generated(pos.m_123342_()) : m_46745_(pos).m_8055_(pos);
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** setBlock(pos, state, flags): false outside the world or when nothing changed */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are not used here, so no neighbour updates, block-change packets or shape
        // updates happen, which Minecraft's setBlock drives from them.
        return m_46739_(pos) && m_46745_(pos).m_6978_(pos, state, false) != null;
    }

    /** getHeight(type, x, z): one above the column's top block of that kind (minBuildHeight when there is none) */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // Reads even an unloaded chunk here, making it if needed, whereas Minecraft returns the
        // minimum build height for a chunk that is not loaded.
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x, z) + 1;
    }

    /** canSeeSky(pos): nothing that blocks motion above it */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_());
    }

    /** Plain (asked by the library's Carving.relightAll): there is no light engine here, so nothing to redo. */
    public void relight(ChunkPos pos) {}

    /** addFreshEntity: joins the level's entity list */
    public boolean m_7967_(Entity entity) {
        // Rejects only the same object here, so two entities sharing a UUID are both added, while
        // Minecraft's server level refuses an entity whose UUID already exists.
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /** getEntities(except, box, filter): live entities whose box meets box */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /** getEntitiesOfClass(type, box): live entities of that class whose box meets box, spectators left out */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && !e.m_5833_() && e.m_20191_().m_82381_(box)) out.add(type.cast(e));
        }
        return out;
    }

    /** players: the players in this level */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** addParticle: the server shows none (ClientLevel counts them) */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    /** addAlwaysVisibleParticle(options, force, ...): likewise */
    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {}

    /** playLocalSound: only a client level plays sounds locally */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
