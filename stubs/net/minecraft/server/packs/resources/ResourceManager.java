package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's ResourceManager: the loaded packs' resources; here those on the class path under assets/. */
@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
    /** Reads "assets/<namespace>/<path>" through the given class loader. */
    static ResourceManager classPath(ClassLoader loader) {
        // Looks only on the class path; Minecraft's manager searches the loaded resource packs.
        return id -> Optional.ofNullable(loader.getResource("assets/" + id.m_135827_() + "/" + id.m_135815_())).map(Resource::new);
    }
}
