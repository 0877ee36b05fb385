package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in for Minecraft's SimpleTexture: an image file as a texture (the file must exist; its pixels are not read). */
public class SimpleTexture extends AbstractTexture {
    /** location, e.g. "ns:textures/x.png" */
    protected final ResourceLocation f_118129_;

    public SimpleTexture(ResourceLocation location) { this.f_118129_ = location; }

    @Override
    public void m_6704_(ResourceManager manager) throws IOException {
        try (InputStream in = manager.m_215593_(f_118129_).m_215507_()) {
            // Only these bytes are read; the game decodes the whole image and uploads it.
            in.readNBytes(8); // the PNG signature would start here
        }
    }
}
