package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Stand-in for Minecraft's ShaderInstance: a named shader program whose uniforms keep what is set (nothing compiled). */
public class ShaderInstance {
    private final String name;
    private final VertexFormat format;
    private final Map<String, Uniform> uniforms = new HashMap<>();
    /** times clear was called */
    public int clears;

    /** A built-in program, e.g. "position_tex". */
    public ShaderInstance(String name, VertexFormat format) {
        this.name = name;
        this.format = format;
    }

    /** ShaderInstance(resources, id, format): the program described by "ns:shaders/core/<path>.json", which must exist */
    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws IOException {
        this(id.toString(), format);
        resources.m_215593_(new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ".json")).m_215507_().close();
    }

    /** safeGetUniform(name): the uniform, made on first use */
    public Uniform m_173356_(String uniform) { return uniforms.computeIfAbsent(uniform, Uniform::new); }

    /** clear: unbinds the program's samplers */
    public void m_173362_() { clears++; }
}
