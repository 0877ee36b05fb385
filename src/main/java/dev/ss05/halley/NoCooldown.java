/*
 * Decides whether a cast skips its cooldown from three inputs. One is a per-player choice kept by
 * UUID. Another is the server config's switches, read on every call. The last is a forced flag set
 * for command and convergence casts. The two volatile flags are process-wide, not per player, so
 * forced covers whichever cast checks while it is set.
 */
package dev.ss05.halley;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Who casts without cooldowns: each player's choice, within what the server config allows. */
public final class NoCooldown {
    private static final Map<UUID, Boolean> CHOSEN = new ConcurrentHashMap<>();
    /** A no-cooldown cast of The Shooting Star's is running. */
    private static volatile boolean casting;
    /** A command or a convergence is casting: no cooldown for that one cast. */
    private static volatile boolean forced;

    private NoCooldown() {
    }

    /** Allowed by the server (in survival too, or in creative and spectator) and chosen by the player; always while forced. */
    public static boolean appliesTo(ServerPlayer player) {
        // forced wins outright. Otherwise a creative player who chose it qualifies even with
        // no_cooldown_survival off, as long as no_cooldown is on.
        return forced || HalleyConfig.noCooldown() && CHOSEN.getOrDefault(player.m_20148_(), false)
                && (HalleyConfig.noCooldownSurvival() || player.m_7500_() || player.m_5833_());
    }

    public static boolean casting() {
        return casting;
    }

    public static void casting(boolean running) {
        casting = running;
    }

    public static void forced(boolean on) {
        forced = on;
    }

    /** Set by {@link #forced} around a command's or a convergence's cast. */
    public static boolean commandCast() {
        return forced;
    }

    public static void choose(ServerPlayer player, boolean on) {
        // Stored even when the server disallows it, so the choice takes effect if the config is
        // later switched on.
        CHOSEN.put(player.m_20148_(), on);
    }

    static void forget(ServerPlayer player) {
        CHOSEN.remove(player.m_20148_());
    }
}
