package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Stand-in for Minecraft's ShaderInstance: a shader program (nothing compiled; its uniforms keep nothing). */
public class ShaderInstance {
    /** A built-in program, e.g. "position_tex". */
    public ShaderInstance(String name, VertexFormat format) {}

    /** ShaderInstance(resources, id, format): the program described by "ns:shaders/core/<path>.json", which must exist */
    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws IOException {
        // The JSON is opened only to check that it exists; nothing is parsed or compiled, unlike
        // the game.
        this(id.toString(), format);
        resources.m_215593_(new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ".json")).m_215507_().close();
    }

    /** safeGetUniform(name): a uniform to set (as they keep nothing, any serves) */
    public Uniform m_173356_(String uniform) { return new Uniform(); }

    /** clear: unbinds the program's samplers */
    public void m_173362_() {}
}
