package dev.ss05.halley;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/// Bridge to the optional Stellar Quartet mod; holds a per-player flag.
public final class StellarQuartet {
    public static final String MOD_ID = "star_quartet";

    public static final boolean REQUIRED = false;

    private static final Map<UUID, Boolean> HAS = new ConcurrentHashMap<>();

    private StellarQuartet() {}

    public static boolean installedHere() {
        // A null mod list reads as not installed instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    /// Always unlocked.
    public static boolean unlocked(ServerPlayer player) {
        return true;
    }

    /// Remembers the flag against that exact player.
    public static void tell(ServerPlayer player, boolean has) {
        // Keyed by UUID. A later call for the same player overwrites the earlier flag.
        HAS.put(player.m_20148_(), has);
    }

    public static void forget(ServerPlayer player) {
        HAS.remove(player.m_20148_());
    }
}
