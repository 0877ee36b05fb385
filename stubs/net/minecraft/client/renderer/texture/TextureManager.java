package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for Minecraft's TextureManager: textures by id; an image file is loaded as SimpleTexture when first asked for. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final ResourceManager resources;

    public TextureManager(ResourceManager resources) { this.resources = resources; }

    /** getTexture(id) */
    public AbstractTexture m_118506_(ResourceLocation id) {
        AbstractTexture t = textures.get(id);
        if (t == null) m_118495_(id, t = new SimpleTexture(id));
        return t;
    }

    /** register(id, texture): loads it; a failed load leaves it registered (the game shows it as missing) */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        try {
            texture.m_6704_(resources);
        } catch (IOException ignored) {
        }
        // The failed texture stays here, unlogged; the game logs a warning and registers its
        // missing texture instead.
        textures.put(id, texture);
    }
}
