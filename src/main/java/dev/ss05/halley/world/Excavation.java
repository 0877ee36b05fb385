/*
 * Sets out how a carving runs across ticks. Callers call tick, with or without a radius bound,
 * until done reports true; finish does the rest at once, and linger lets the carving outlive its
 * owner. Floor gives each column's new floor, and Surface gives the block laid on it. Loader holds
 * chunks while the carving works in them. Each chunk's edits go through a Sink: prepare, put and
 * clear run off the server thread, stale is checked before apply, and release ends it.
 */
package dev.ss05.halley.world;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A terrain carving that runs over many ticks, handed out by {@code StarBridge.excavate}; with the
 * callbacks that shape it and the per-chunk sink edits go through.
 */
public interface Excavation {

    /** Carves on outward from the centre, up to {@code toRadius} blocks, as far as this tick's share allows. */
    void tick(double toRadius);

    /** Carves on with no bound on the radius. */
    default void tick() {
        tick(Double.MAX_VALUE);
    }

    boolean done();

    /** Carves everything left at once. */
    void finish();

    /** Hands the unfinished carving over, so it goes on after its strike is gone. */
    void linger();

    /** The new floor Y of column (x, z); {@link Integer#MIN_VALUE} leaves the column as it is. */
    interface Floor {
        int floor(int x, int z);
    }

    /** The block put on the new floor at (x, y, z), given what was there. */
    interface Surface {
        BlockState at(int x, int y, int z, BlockState was);
    }

    /** Keeps chunks loaded while a streaming carving works in them. */
    interface Loader {
        void hold(ChunkPos pos);

        void release(ChunkPos pos);
    }

    /**
     * One chunk's edits: filled off the server thread, then applied on it. {@code stale()} says the
     * chunk changed since its snapshot, and the edits must be redone.
     */
    interface Sink {
        void prepare();

        void put(int x, int y, int z, BlockState state);

        /** Empties column (x, z) from {@code y0} up to {@code y1}, both included. */
        void clear(int x, int z, int y0, int y1);

        boolean stale();

        void apply();

        void release();
    }
}
