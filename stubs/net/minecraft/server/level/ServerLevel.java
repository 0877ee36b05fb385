package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in for Minecraft's ServerLevel: a server dimension; each tick advances its clock and ticks its entities. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage data;
    private final Path clock;
    /**
     * Forced chunks are kept only in memory here; Minecraft saves them with the level's data.
     */
    private final LongSet forced = new LongOpenHashSet();

    /** dataDir: where this level's saved data files live */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataDir) {
        super(dimension, false, null);
        this.server = server;
        this.data = new DimensionDataStorage(dataDir);
        // The clock is saved with the level (vanilla's level.dat), so game time goes on after a restart.
        this.clock = dataDir.toPath().resolveSibling("clock.txt");
        try {
            if (Files.exists(clock)) {
                String[] t = Files.readString(clock).trim().split(" ");
                gameTime = Long.parseLong(t[0]);
                dayTime = Long.parseLong(t[1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Plain: writes the clock (game time, day time) beside the saved data. */
    public void saveClock() {
        try {
            Files.createDirectories(clock.getParent());
            Files.writeString(clock, gameTime + " " + dayTime);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override protected ChunkSource makeChunkSource() { return new ServerChunkCache(this); }

    /** getChunkSource */
    @Override public ServerChunkCache m_7726_() { return (ServerChunkCache) super.m_7726_(); }
    /** getServer */
    public MinecraftServer m_7654_() { return server; }
    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return data; }
    /** registryAccess: the server's */
    @Override public RegistryAccess m_9598_() { return server.m_206579_(); }

    /** dimensionType: the overworld's (open sky) */
    public DimensionType m_6042_() { return DimensionType.OVERWORLD; }

    /** players: the server players in this level */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) { m_7967_(player); }

    /** removePlayerImmediately: leaves the level at once */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        entities.remove(player);
        player.m_142687_(reason);
    }

    /** setChunkForced(x, z, forced): a forced chunk stays loaded with no player near; true when that changed */
    public boolean m_8602_(int x, int z, boolean force) {
        long key = ChunkPos.m_45589_(x, z);
        // Only the key set changes here; Minecraft also adds or removes a chunk ticket, so the
        // chunk loads or may unload.
        return force ? forced.add(key) : forced.remove(key);
    }

    /** getForcedChunks */
    public LongSet m_8902_() { return forced; }

    @Override protected boolean forced(int x, int z) { return forced.contains(ChunkPos.m_45589_(x, z)); }

    /** setDayTime */
    public void m_8615_(long time) { dayTime = time; }

    /** Plain (vanilla's tick(BooleanSupplier)): one game tick: the clock advances one, then every live entity ticks, then removed ones go. */
    public void tick() {
        // Day time advances on every tick here; Minecraft holds it still when the doDaylightCycle
        // rule is off, and also ticks weather, chunks and block entities.
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }
}
