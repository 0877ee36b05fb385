package net.minecraft.core;

import java.util.*;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's Registry (a class here, not an interface): a real two-way map of ids and values. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();
    /** Fills in a missing entry on first lookup (data-driven registries read their JSON this way); may be null. */
    private final Function<ResourceLocation, T> loader;

    public Registry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> loader) {
        this.key = key;
        this.loader = loader;
    }

    /** Plain entry for the Forge stand-in and the game's own tables: adds value under id (a game started again in the same JVM replaces its entries). */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        // No frozen check here; the game's registries throw an IllegalStateException on a write
        // once frozen.
        T old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        holders.remove(id);
        byValue.put(value, id);
        return value;
    }

    /** register(registry, id, value) */
    public static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    /** key: this registry's own key */
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    /** getKey(value): its id, or null */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    /** get(id): the value, or null */
    public synchronized T m_7745_(ResourceLocation id) {
        T v = byId.get(id);
        if (v == null && loader != null && (v = loader.apply(id)) != null) register(id, v);
        return v;
    }
    /** getHolderOrThrow(key): the entry as a holder; throws when there is none */
    public synchronized Holder.Reference<T> m_255043_(ResourceKey<T> entry) {
        T v = m_7745_(entry.m_135782_());
        if (v == null) throw new IllegalStateException("Missing key in " + key.m_135782_() + ": " + entry.m_135782_());
        return holders.computeIfAbsent(entry.m_135782_(), id -> new Holder.Reference<>(entry, v));
    }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
