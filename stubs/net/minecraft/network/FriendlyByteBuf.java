// Stand-in for Minecraft's FriendlyByteBuf (over netty's ByteBuf, which is not here): bytes really written to a
// growing array and read back from a reader index, big-endian as netty writes them; reading past the written end
// throws IndexOutOfBoundsException as netty does.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data;
    private int reader, writer;

    /** An empty buffer to write into. */
    public FriendlyByteBuf() { data = new byte[64]; }

    /** A buffer to read the given bytes back from. */
    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writer = bytes.length;
    }

    /** The bytes written so far (a copy). */
    public byte[] bytes() { return Arrays.copyOf(data, writer); }

    /** readableBytes: written but not yet read */
    public int readableBytes() { return writer - reader; }

    /** writeByte: the low 8 bits */
    public FriendlyByteBuf writeByte(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writer++] = (byte) b;
        return this;
    }

    /** readByte */
    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("readerIndex(" + reader + ") + 1 exceeds writerIndex(" + writer + ")");
        return data[reader++];
    }

    private FriendlyByteBuf writeN(long v, int n) {
        for (int i = n - 1; i >= 0; i--) writeByte((int) (v >>> (8 * i)));
        return this;
    }

    private long readN(int n) {
        long v = 0;
        // A short read throws after taking the bytes that were there, so the reader index moves;
        // netty checks the length first and leaves the index where it was.
        for (int i = 0; i < n; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    // netty ByteBuf's fixed-size writes and reads: a boolean is one byte, an int 4, a long 8, floats by their bits
    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { return writeN(v, 4); }
    public int readInt() { return (int) readN(4); }
    public FriendlyByteBuf writeLong(long v) { return writeN(v, 8); }
    public long readLong() { return readN(8); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** writeBytes: the bytes as they are */
    public FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    /** readBytes: fills the array */
    public FriendlyByteBuf readBytes(byte[] into) {
        for (int i = 0; i < into.length; i++) into[i] = readByte();
        return this;
    }

    /** writeVarInt: 7 bits a byte, low first, high bit set while more follow, e.g. 300 is AC 02 */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /** readVarInt */
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeVarIntArray: the length, then each value */
    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int v : values) m_130130_(v);
        return this;
    }

    /** readVarIntArray */
    public int[] m_130100_() { return m_130116_(readableBytes()); }

    /** readVarIntArray(maxLength): refuses a longer array */
    public int[] m_130116_(int max) {
        int n = m_130242_();
        // Throws a plain RuntimeException here; Minecraft's throws netty's DecoderException, as it
        // does for readUtf.
        if (n > max) throw new RuntimeException("VarIntArray with size " + n + " is bigger than allowed " + max);
        int[] values = new int[n];
        for (int i = 0; i < n; i++) values[i] = m_130242_();
        return values;
    }

    /** writeUtf(text, maxLength): the UTF-8 byte count, then the bytes; refuses a longer text */
    public FriendlyByteBuf m_130072_(String text, int max) {
        // Only the character count is checked here; Minecraft's also refuses a text whose UTF-8
        // bytes exceed the limit, and throws netty's EncoderException.
        if (text.length() > max) throw new RuntimeException("String too big (was " + text.length() + " characters, max " + max + ")");
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        return writeBytes(utf);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int max) {
        int n = m_130242_();
        if (n > max * 3 || n < 0) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + max * 3 + ")");
        byte[] utf = new byte[n];
        readBytes(utf);
        String text = new String(utf, StandardCharsets.UTF_8);
        if (text.length() > max) throw new RuntimeException("The received string length is longer than maximum allowed (" + text.length() + " > " + max + ")");
        return text;
    }
}
