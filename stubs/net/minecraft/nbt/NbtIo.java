package net.minecraft.nbt;

import java.io.*;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for Minecraft's NbtIo: compound tags to and from gzipped files in the NBT binary format (the types CompoundTag puts). */
public final class NbtIo {
    private NbtIo() {}

    /** writeCompressed(tag, file) */
    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            write(tag, out);
        }
    }

    /** readCompressed(file) */
    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound: " + file);
            in.readUTF();
            return (CompoundTag) read(10, in);
        }
    }

    private static int id(Object v) {
        return v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof Double ? 6 : ((Tag) v).m_7060_();
    }

    private static void write(Object v, DataOutput out) throws IOException {
        if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof Long l) out.writeLong(l);
        else if (v instanceof Double d) out.writeDouble(d);
        else if (v instanceof ListTag l) {
            out.writeByte(l.m_7264_());
            out.writeInt(l.size());
            for (Tag t : l) write(t, out);
        } else {
            for (Map.Entry<String, Object> e : ((CompoundTag) v).map.entrySet()) {
                out.writeByte(id(e.getValue()));
                out.writeUTF(e.getKey());
                write(e.getValue(), out);
            }
            out.writeByte(0);
        }
    }

    private static Object read(int id, DataInput in) throws IOException {
        return switch (id) {
            case 3 -> in.readInt(); case 4 -> in.readLong(); case 6 -> in.readDouble();
            case 9 -> {
                int type = in.readByte(), n = in.readInt();
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add((Tag) read(type, in));
                yield l;
            }
            case 10 -> {
                CompoundTag c = new CompoundTag();
                for (int type; (type = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.map.put(key, read(type, in));
                }
                yield c;
            }
            // Only int, long, double, list and compound tags are read here; Minecraft's NbtIo
            // reads every tag type.
            default -> throw new IOException("Unsupported NBT type " + id);
        };
    }
}
