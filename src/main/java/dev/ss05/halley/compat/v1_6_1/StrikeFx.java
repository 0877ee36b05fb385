/*
 * Sends one strike's visual parameters from server to clients as a record that encodes and decodes
 * itself. PACKET binds write and read to the "strike_fx" channel. read must take the fields in
 * exactly the order write puts them, from skill through speed, or every later field shifts.
 */
package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;

import dev.ss05.halley.HalleyAddon;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * A live strike's data, sent to clients so they can show it.
 */
public record StrikeFx(int skill, int casterId, Vec3 origin, Vec3 target,
                       float yaw, long seed, int[] targets, int flags,
                       float power, float speed) {
    /** {@link #flags} bit: the strike is meant for every client. */
    public static final int FLAG_FOR_EVERYONE = 1 << 3;

    /**
     * The codec pairs the instance write with the static read, so each side of the channel gets
     * the same field layout.
     */
    public static final RimuPacket<StrikeFx> PACKET = NetApi.packet(
            HalleyAddon.id("strike_fx"), StrikeFx.class,
            StrikeFx::write, StrikeFx::read);

    private void write(FriendlyByteBuf buf) {
        buf.m_130130_(skill);
        buf.m_130130_(casterId);
        writeVec3(buf, origin);
        writeVec3(buf, target);
        buf.writeFloat(yaw);
        buf.writeLong(seed);
        buf.m_130089_(targets);
        buf.m_130130_(flags);
        buf.writeFloat(power);
        buf.writeFloat(speed);
    }

    /**
     * Java evaluates constructor arguments left to right, so these reads run in the record's
     * component order, matching write; reordering either side breaks decoding without an error.
     */
    private static StrikeFx read(FriendlyByteBuf buf) {
        return new StrikeFx(buf.m_130242_(), buf.m_130242_(),
                readVec3(buf), readVec3(buf), buf.readFloat(),
                buf.readLong(), buf.m_130100_(), buf.m_130242_(),
                buf.readFloat(), buf.readFloat());
    }

    /**
     * A vector travels as three doubles in constructor order, 24 bytes in all; readVec3 rebuilds
     * it in the same order.
     */
    static void writeVec3(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.f_82479_);
        buf.writeDouble(v.f_82480_);
        buf.writeDouble(v.f_82481_);
    }

    static Vec3 readVec3(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }
}
