/*
 * Holds one static aim point. set is package-private, so only this package changes it, and at()
 * returns whatever was last set, null included.
 */
package dev.ss05.halley.compat.v1_6_1;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/**
 * A one-shot override of The Shooting Star's ground aim: set around a single forced cast (a command or a
 * convergence) and cleared right after, on the server thread.
 */
public final class StrikeAim {
    @Nullable
    private static Vec3 at;

    private StrikeAim() {
    }

    static void set(@Nullable Vec3 aim) {
        at = aim;
    }

    /** The aim to use instead of where the player looks, or {@code null} for the normal aim. */
    @Nullable
    public static Vec3 at() {
        return at;
    }
}
