package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's CompoundTag: named values; scalars are kept as boxed Java values (Integer, Double, ...). */
public class CompoundTag implements Tag {
    /**
     * Scalars are kept as boxed values, not tags, and put returns the tag just stored; Minecraft's
     * put returns the tag it replaced, or null.
     */
    final Map<String, Object> map = new LinkedHashMap<>();

    /** getId: 10 */
    @Override public byte m_7060_() { return 10; }

    /** put(key, tag) */
    public Tag m_128365_(String key, Tag tag) { map.put(key, tag); return tag; }
    /** putInt */
    public void m_128405_(String key, int v) { map.put(key, v); }
    /** putLong */
    public void m_128356_(String key, long v) { map.put(key, v); }
    /** putDouble */
    public void m_128347_(String key, double v) { map.put(key, v); }

    private Number num(String key) { return map.get(key) instanceof Number n ? n : 0; }
    /** getLong */
    public long m_128454_(String key) { return num(key).longValue(); }
    /** getDouble */
    public double m_128459_(String key) { return num(key).doubleValue(); }
    /** getCompound (a new empty one when missing) */
    public CompoundTag m_128469_(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList(key, elementType): empty unless the list holds that type */
    public ListTag m_128437_(String key, int type) {
        return map.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }

    /**
     * Prints a Java map such as {a=1}; Minecraft's prints SNBT such as {a:1}.
     */
    @Override public String toString() { return map.toString(); }
}
