package cyou.rimuru.shootingstardemo.mc1201;

import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Stand-in for The Shooting Star's caster: fires one of its own weapons where the remote aims. */
public final class lllil1ili {
    /** How far the remote's aim reaches, in blocks. */
    static final double RANGE = 256.0;
    /** Where a miss lands, in blocks ahead. */
    static final double MISS = 64.0;

    private lllil1ili() {}

    /**
     * Casts the weapon: refused while the caster's last one of it is still in flight; otherwise it
     * flies to the aim and lands after its flight time divided by speed, and the caster is told.
     */
    public static boolean liiillli1l(ServerPlayer player, liii1iii1 weapon, Tuning tuning) {
        if (i11i1ii111.liiillli1l(weapon, player.m_20148_()) != null) {
            ll1i111l11.liiillli1l(player, weapon.title() + " is still in flight");
            return false;
        }
        Vec3 at = i11i1ii111.liiillli1l(player, RANGE, MISS);
        long now = player.m_284548_().m_46467_();
        long lands = now + (long) Math.ceil(weapon.flight / Math.max(0.05F, tuning.speed()));
        i11i1ii111.add(new lii11i1li(weapon, player.m_20148_(), player.m_284548_(), lands));
        String text = String.format(Locale.ROOT, "%s cast at %.1f %.1f %.1f (power %s, damage %s, speed %s), lands in %d ticks",
                weapon.title(), at.f_82479_, at.f_82480_, at.f_82481_, tuning.power(),
                Float.isInfinite(tuning.damage()) ? "inf" : tuning.damage(), tuning.speed(), lands - now);
        ShootingStarDemo.LOG.info("{}: {}", player.m_36316_().getName(), text);
        player.m_213846_(Component.m_237113_(text));
        lil1i1ll.Cast.send(player, new lil1i1ll.Cast(weapon.ordinal(), player.m_19879_(), player.m_146892_(), at, tuning.speed()));
        return true;
    }
}
