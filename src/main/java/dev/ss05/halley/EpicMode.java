/*
 * Keeps each player's epic-mode choice in a concurrent map keyed by UUID. choose writes it, on
 * reads it, and forget drops it at logout.
 */
package dev.ss05.halley;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Luna's epic mode, per player: the moon takes longer to come down. Off until chosen. */
public final class EpicMode {
    private static final Map<UUID, Boolean> CHOSEN = new ConcurrentHashMap<>();

    private EpicMode() {
    }

    public static void choose(ServerPlayer player, boolean on) {
        CHOSEN.put(player.m_20148_(), on);
    }

    public static boolean on(ServerPlayer player) {
        // A player who never chose, or whose entry was dropped at logout, reads false.
        return CHOSEN.getOrDefault(player.m_20148_(), false);
    }

    static void forget(ServerPlayer player) {
        CHOSEN.remove(player.m_20148_());
    }
}
