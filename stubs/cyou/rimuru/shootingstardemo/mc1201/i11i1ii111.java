package cyou.rimuru.shootingstardemo.mc1201;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Stand-in for The Shooting Star's spells: the weapons in flight and the remote's aim at the ground. */
public final class i11i1ii111 {
    /** Every weapon in flight. */
    static final List<lii11i1li> RUNNING = new ArrayList<>();

    private i11i1ii111() {}

    /** The caster's spell of this weapon still in flight, or null; landed ones are dropped. */
    public static lii11i1li liiillli1l(liii1iii1 weapon, UUID caster) {
        RUNNING.removeIf(spell -> !spell.flying());
        for (lii11i1li spell : RUNNING) {
            if (spell.weapon() == weapon && spell.caster().equals(caster)) return spell;
        }
        return null;
    }

    /** Puts a spell in flight. */
    static void add(lii11i1li spell) { RUNNING.add(spell); }

    /**
     * Where the remote aims: the top of the first solid block along the player's look within
     * range blocks of the eye; when there is none, the ground fallback blocks ahead along the
     * look, flattened (e.g. looking at the sky with fallback 260 aims 260 blocks ahead).
     */
    public static Vec3 liiillli1l(ServerPlayer player, double range, double fallback) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        for (double d = 0.0; d <= range; d += 0.25) {
            Vec3 at = eye.m_82549_(look.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(at);
            if (!level.m_8055_(pos).m_60795_()) return new Vec3(at.f_82479_, pos.m_123342_() + 1.0, at.f_82481_);
        }
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        flat = flat.m_82556_() < 1.0E-8 ? Vec3.f_82478_ : flat.m_82541_();
        Vec3 ahead = player.m_20182_().m_82549_(flat.m_82490_(fallback));
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(ahead.f_82479_), (int) Math.floor(ahead.f_82481_));
        return new Vec3(ahead.f_82479_, y, ahead.f_82481_);
    }
}
