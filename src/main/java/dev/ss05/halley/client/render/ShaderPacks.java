/*
 * Decides from the client config's shader-pack setting whether the shader-pack workarounds run. ON
 * and OFF force the answer; AUTO asks whether either of two mod ids is loaded.
 */
package dev.ss05.halley.client.render;

import dev.ss05.halley.OtherAddons;
import dev.ss05.halley.client.HalleyClientConfig;

/** Whether a shader pack renders the world, so the passes that work around one should run. */
public final class ShaderPacks {

    private ShaderPacks() {}

    /** As {@link HalleyClientConfig#shaderPacks()} says: AUTO follows whether Oculus (Forge) or Iris is loaded. */
    public static boolean active() {
        return switch (HalleyClientConfig.shaderPacks()) {
            case ON -> true;
            case OFF -> false;
            case AUTO -> OtherAddons.loaded("oculus") || OtherAddons.loaded("iris");
        };
    }
}
