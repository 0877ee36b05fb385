package dev.ss05.halley.client.render;

import dev.ss05.halley.client.HalleyClientConfig;

import net.minecraftforge.fml.ModList;

/** Whether a shader pack renders the world, so the passes that work around one should run. */
public final class ShaderPacks {

    /** The shader-pack mods looked for: Oculus on Forge, and Iris. */
    private static final String[] MODS = { "oculus", "iris" };

    /** Looked up once; the mod list does not change while the game runs. */
    private static Boolean loaded;

    private ShaderPacks() {}

    /** As {@link HalleyClientConfig#shaderPacks()} says: AUTO follows whether such a mod is loaded. */
    public static boolean active() {
        return switch (HalleyClientConfig.shaderPacks()) {
            case ON -> true;
            case OFF -> false;
            case AUTO -> loaded();
        };
    }

    private static boolean loaded() {
        if (loaded == null) {
            boolean any = false;
            for (String id : MODS) any |= ModList.get().isLoaded(id);
            loaded = any;
        }
        return loaded;
    }
}
