package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import dev.ss05.halley.HalleyAddon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The sky effect of a Stellar Convergence: the target, the tick of the hit, whether it is a ring, and the colour and landing
 * point of each weapon.
 */
public record ConvergenceFx(int casterId, Vec3 target, long hitAt, boolean ring, int[] colors, Vec3[] points) {

    public static final RimuPacket<ConvergenceFx> PACKET = NetApi.packet(
            HalleyAddon.id("convergence_fx"), ConvergenceFx.class, ConvergenceFx::write, ConvergenceFx::read);

    /** Players within this distance of the target get the effect. */
    private static final double REACH = 1500.0;

    private void write(FriendlyByteBuf buf) {
        buf.m_130130_(casterId);
        // Field order here must match read exactly.
        StrikeFx.writeVec3(buf, target);
        buf.writeLong(hitAt);
        buf.writeBoolean(ring);
        buf.m_130089_(colors);
        buf.m_130130_(points.length);
        for (Vec3 point : points) {
            StrikeFx.writeVec3(buf, point);
        }
    }

    private static ConvergenceFx read(FriendlyByteBuf buf) {
        int casterId = buf.m_130242_();
        Vec3 target = StrikeFx.readVec3(buf);
        long hitAt = buf.readLong();
        boolean ring = buf.readBoolean();
        int[] colors = buf.m_130116_(32);
        // At most 32 points are read, whatever count the sender wrote.
        Vec3[] points = new Vec3[Math.min(buf.m_130242_(), 32)];
        for (int i = 0; i < points.length; i++) {
            points[i] = StrikeFx.readVec3(buf);
        }
        return new ConvergenceFx(casterId, target, hitAt, ring, colors, points);
    }

    /** Sent to the caster and to every player within {@link #REACH} of the target whose client can take it. */
    static void send(ServerPlayer caster, ConvergenceFx fx) {
        for (ServerPlayer player : caster.m_284548_().m_6907_()) {
            // The caster always gets the effect. Others get it only when strictly within REACH of
            // the target.
            if (player != caster && !(player.m_20182_().m_82554_(fx.target()) < REACH)) {
                continue;
            }
            // Clients that can't take this packet are skipped rather than sent it.
            if (!NetApi.canSend(player, PACKET)) {
                continue;
            }
            NetApi.send(player, fx);
        }
    }
}
