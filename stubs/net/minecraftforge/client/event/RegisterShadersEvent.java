package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's RegisterShadersEvent: on each mod bus when the client loads its shaders (after client setup). */
public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    /** getResourceProvider: where shader files are read from */
    public ResourceProvider getResourceProvider() { return resourceProvider; }

    /** registerShader: the loaded shader is handed to onLoaded */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) { onLoaded.accept(shader); }
}
