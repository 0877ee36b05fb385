package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's RegistryAccess: the built-in registries plus the data-driven ones a server adds. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    /** Plain: adds a data-driven registry (e.g. damage types). */
    public void add(Registry<?> registry) { registries.put(registry.m_123023_(), registry); }

    /** registryOrThrow(key) */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_255025_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) r = BuiltInRegistries.byKey(key);
        if (r == null) throw new IllegalStateException("Missing registry: " + key.m_135782_());
        return (Registry<E>) r;
    }
}
