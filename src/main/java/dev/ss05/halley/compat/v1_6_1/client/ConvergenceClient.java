package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene;

import dev.ss05.halley.client.ConvergenceView;
import dev.ss05.halley.compat.v1_6_1.ConvergenceFx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

/**
 * Client side of Stellar Convergence: tracks the convergences in progress and holds the caster's
 * other cutscenes while the strike plays.
 */
public final class ConvergenceClient {

    /** Ticks after the strike during which the caster's cutscenes are still held. */
    private static final int HOLD_AFTER = 20;

    /** Ticks after the strike that a convergence is kept as active. */
    private static final int KEEP_AFTER = 400;

    /** A convergence and the level it was started in. */
    private record Active(ConvergenceFx fx, Level level) {}

    /**
     * Entries are pruned only when active() runs; nothing else removes them except clear().
     */
    private static final List<Active> ACTIVE = new ArrayList<>();

    /** Cutscenes held back while the caster's convergence plays. */
    private static final List<Cutscene> HELD = new ArrayList<>();

    private ConvergenceClient() {}

    static void start(ConvergenceFx fx) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return;
        // With no level the convergence is not recorded, and neither the view nor the film starts.
        ACTIVE.add(new Active(fx, minecraft.f_91073_));

        ConvergenceView.start(fx.target(), minecraft.f_91073_.m_46467_(), fx.hitAt(), fx.colors(),
                fx.points(), fx.ring());
        // Only the caster gets the film; cutscenes held for an earlier convergence are dropped.
        if (mine(fx)) {
            HELD.clear();
            ConvergenceFilm.start(fx);
        }
    }

    /**
     * Holds a cutscene while one of the caster's convergences has not yet passed its strike by
     * more than {@link #HOLD_AFTER} ticks. Returns true while held. The convergence film itself
     * is never held.
     */
    public static boolean hold(Cutscene film) {
        if (ConvergenceFilm.is(film)) return false;
        for (ConvergenceFx fx : active()) {
            if (!mine(fx)) continue;
            // The level is non-null here, because active() returns an empty list without one.
            long now = Minecraft.m_91087_().f_91073_.m_46467_();
            if (now <= fx.hitAt() + HOLD_AFTER) {
                HELD.add(film);
                return true;
            }
        }
        return false;
    }

    /**
     * The convergences still active in the current level, dropping any started in another level
     * or more than {@link #KEEP_AFTER} ticks past their strike. Clears everything when there is
     * no level.
     */
    static List<ConvergenceFx> active() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (ACTIVE.isEmpty()) return List.of();
        if (minecraft.f_91073_ == null) {
            clear();
            return List.of();
        }

        long now = minecraft.f_91073_.m_46467_();
        // Levels are compared by identity, so entries are dropped as soon as the client holds a
        // different level object.
        ACTIVE.removeIf(a -> a.level() != minecraft.f_91073_ || now > a.fx().hitAt() + KEEP_AFTER);
        return ACTIVE.stream().map(Active::fx).toList();
    }

    /** Advances the held cutscenes that have no clock of their own and have not finished. */
    public static void tickHeld() {
        for (Cutscene film : HELD) {
            // Cutscenes with their own clock are left alone. Only clockless ones are advanced from
            // here.
            if (film.clock == null && !film.finished()) film.advance();
        }
    }

    static List<Cutscene> held() {
        // Returns the list itself, so films added in hold() and the clear in start() are seen by
        // callers.
        return HELD;
    }

    /** Whether the local player cast this convergence. */
    static boolean mine(ConvergenceFx fx) {
        LocalPlayer me = Minecraft.m_91087_().f_91074_;
        // With no local player, no convergence counts as the caster's.
        return me != null && fx.casterId() == me.m_19879_();
    }

    /** Drops all convergences and held cutscenes and ends the film. */
    public static void clear() {
        ACTIVE.clear();
        HELD.clear();
        ConvergenceFilm.end();
    }

}
