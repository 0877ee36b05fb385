package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.compat.StarBridge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Calling the flare. It refuses when switched off, when one is already on its
 * way, in a dimension with a ceiling, and when the mark has no open sky over it.
 */
public final class ProximaCasting {

    private ProximaCasting() {
    }

    /**
     * @return true if the dive was started.
     */
    public static boolean cast(ServerPlayer player, CastTuning tuning) {
        if (!ProximaConfig.tuning().enabled()) {
            StarBridge.deny(player, ProximaInfo.title() + ": switched off on this server");
            return false;
        }

        // Only one flare in flight at a time, unless cooldowns are lifted.
        if (!NoCooldown.appliesTo(player) && !NoCooldown.casting()
                && StarBridge.proximaRunning(player)) {
            StarBridge.deny(player, ProximaInfo.title() + ": the flare is already on its way");
            return false;
        }

        if (player.m_284548_().m_6042_().f_63856_()) {
            StarBridge.deny(player, ProximaInfo.title() + ": there is no sky here");
            return false;
        }

        // The mark is aimed no further than the configured reach, and every refusal below is
        // judged against this point.
        Vec3 target = StarBridge.aimGround(player, HalleyConfig.tuning().reach(), 260.0);

        // Ground well above the mark means something overhangs it.
        int floor = ProximaStrike.groundAt(player.m_284548_(), (int) Math.floor(target.f_82479_),
                (int) Math.floor(target.f_82481_));
        // Refuses only when the ground is more than six blocks above the mark. With the mark at y
        // 64.0, ground at 71 refuses and ground at 70 passes.
        if (floor > target.f_82480_ + 6.0) {
            StarBridge.deny(player, ProximaInfo.title() + ": the flare needs open sky over the mark");
            return false;
        }

        // Reached only after every refusal, so a true result always means the dive was handed to
        // StarBridge.
        StarBridge.startProxima(player, target, player.m_217043_().m_188505_(),
                ProximaParams.of(tuning.power()), tuning);
        return true;
    }
}
