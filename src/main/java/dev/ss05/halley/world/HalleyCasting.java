/*
 * Starts a Halley flight for a player and reports whether it began. A second flight is refused
 * unless one of the two NoCooldown checks passes. The method aims at ground within the configured
 * reach and builds a probe plan with seed 0, only to find its touchdown point. It then reads the
 * surface height there and starts the real flight with a fresh random seed.
 */
package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.HalleyParams;
import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.compat.StarBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class HalleyCasting {
    private HalleyCasting() {
    }

    public static boolean cast(ServerPlayer player, CastTuning cast) {
        if (!NoCooldown.appliesTo(player) && !NoCooldown.casting() && StarBridge.alreadyFlying(player)) {
            StarBridge.deny(player, HalleyInfo.title() + " is already on its way");
            return false;
        }

        HalleyConfig.Tuning tuning = HalleyConfig.tuning();
        Vec3 target = StarBridge.aimGround(player, tuning.reach(), 260.0);
        HalleyPlan probe = new HalleyPlan(
                player.m_20182_(),
                target,
                player.m_146908_(),
                0L,
                HalleyParams.of(tuning, Mth.m_14107_(target.f_82480_), cast.power())
        );

        // The probe's touchdown, not the aim point, picks the column; the aim's floored y is the
        // fallback.
        int ground = surface(player.m_284548_(), probe.touchdown.f_82479_, probe.touchdown.f_82481_, Mth.m_14107_(target.f_82480_));
        long seed = player.m_217043_().m_188505_();
        StarBridge.startHalley(player, target, seed, HalleyParams.of(tuning, ground, cast.power()), cast);
        return true;
    }

    /**
     * The surface height at (x, z), or {@code fallback} when the column's chunk is not there or the heightmap
     * finds nothing above the bottom of the world.
     */
    static int surface(ServerLevel level, double x, double z, int fallback) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        // An unloaded column returns the fallback before any chunk is fetched.
        if (!level.m_46739_(new BlockPos(bx, level.m_141937_(), bz))) {
            return fallback;
        }
        level.m_6325_(bx >> 4, bz >> 4);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // A height at most one above the world's bottom counts as empty: with bottom -64, a height
        // of -63 gives the fallback.
        return y <= level.m_141937_() + 1 ? fallback : y;
    }
}
