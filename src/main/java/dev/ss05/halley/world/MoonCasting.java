/*
 * Starts a moonfall for a player on the server. It refuses while a moon is already falling, unless
 * a no-cooldown rule applies. Otherwise it aims at the ground up to Halley's configured reach and
 * measures the surface there. It then hands StarBridge the mark, a random seed, and parameters
 * built from the moon tuning, the ground height, the direction from caster to mark, and the cast's
 * power.
 */
package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.MoonConfig;
import dev.ss05.halley.MoonParams;
import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.compat.StarBridge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class MoonCasting {
    private MoonCasting() {
    }

    /**
     * Returns false only on refusal, after the player gets the message; otherwise the moon has
     * started and it returns true.
     */
    public static boolean cast(ServerPlayer player, CastTuning cast) {
        // A moon already falling blocks another only when no no-cooldown rule covers the player or
        // the cast.
        if (!NoCooldown.appliesTo(player) && !NoCooldown.casting() && StarBridge.moonAlreadyFalling(player)) {
            StarBridge.deny(player, MoonInfo.title() + " is already falling");
            return false;
        }

        // Luna aims as far as Halley does.
        Vec3 target = StarBridge.aimGround(player, HalleyConfig.tuning().reach(), 260.0);
        // The ground is measured at the mark, with the aimed height as fallback.
        int ground = HalleyCasting.surface(player.m_284548_(), target.f_82479_, target.f_82481_, Mth.m_14107_(target.f_82480_));
        long seed = player.m_217043_().m_188505_();
        // The moon comes in from the caster's side of the mark and rolls on away from them.
        StarBridge.startMoon(player, target, seed,
                MoonParams.of(MoonConfig.tuning(), ground, target.m_82546_(player.m_20182_()), cast.power()), cast);
        return true;
    }
}
