package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** Stand-in for Minecraft's VertexBuffer: a mesh kept "on the GPU"; here its vertex count. */
public class VertexBuffer {
    /** the buffer bound now, or null */
    private static VertexBuffer bound;
    private int vertices;

    /** VertexBuffer(usage) */
    public VertexBuffer(Usage usage) {}

    /** bind */
    public void m_85921_() { bound = this; }

    /** unbind */
    public static void m_85931_() { bound = null; }

    /** upload(mesh): keeps the mesh's vertex count; the buffer must be bound */
    public void m_231221_(BufferBuilder.RenderedBuffer mesh) {
        if (bound != this) throw new IllegalStateException("VertexBuffer not bound");
        vertices = mesh.vertexCount();
    }

    /** drawWithShader(view, projection, shader): its vertices counted in RenderSystem.vertices */
    public void m_253207_(Matrix4f view, Matrix4f projection, ShaderInstance shader) {
        if (bound != this) throw new IllegalStateException("VertexBuffer not bound");
        // view, projection and shader are ignored; the game sets the shader's matrices from them
        // and issues the draw.
        RenderSystem.drawn(vertices);
    }

    /** STATIC (uploaded once) or DYNAMIC (refilled often) */
    public enum Usage { STATIC, DYNAMIC }
}
