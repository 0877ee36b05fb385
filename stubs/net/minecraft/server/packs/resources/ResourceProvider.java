package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's ResourceProvider: finds resources by id, e.g. "ns:shaders/core/x.json". */
@FunctionalInterface
public interface ResourceProvider {
    /** getResource(id) */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** getResourceOrThrow(id) */
    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
