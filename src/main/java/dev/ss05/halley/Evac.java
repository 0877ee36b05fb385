/*
 * Records, per player UUID in a concurrent map, whether a caster is lifted straight up or set down
 * past the crater's edge. A player with no entry reads false.
 */
package dev.ss05.halley;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** How a caster is taken clear of their own strike: straight up, or set down at the crater's edge. The edge until chosen, as the panel's default. */
public final class Evac {
    private static final Map<UUID, Boolean> LIFT = new ConcurrentHashMap<>();

    private Evac() {
    }

    public static void choose(ServerPlayer player, boolean lift) {
        LIFT.put(player.m_20148_(), lift);
    }

    /** True lifts straight up; false sets down past the edge. */
    public static boolean up(ServerPlayer player) {
        return LIFT.getOrDefault(player.m_20148_(), false);
    }

    /**
     * HalleyAddon's logout listener calls this, so a returning player is back on the edge default
     * until they choose again.
     */
    static void forget(ServerPlayer player) {
        LIFT.remove(player.m_20148_());
    }
}
