package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Holder: a registry entry's value with its key. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    /** direct(value): a holder of a value outside any registry */
    static <T> Holder<T> m_205709_(T value) { return () -> value; }

    /** Stand-in for Holder.Reference: an entry known by key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T m_203334_() { return value; }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
