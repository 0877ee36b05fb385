package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for Minecraft's Util: the clock and the background worker pool. */
public final class Util {
    private Util() {}

    /**
     * At most four workers here, though the game's pool may use more.
     */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 1)), r -> {
                Thread t = new Thread(r, "Worker-Main");
                t.setDaemon(true);
                return t;
            });

    /** getMillis: a monotonic millisecond clock */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }

    /** backgroundExecutor: daemon worker threads */
    public static ExecutorService m_183991_() { return BACKGROUND; }
}
