package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

/** Stand-in for Minecraft's BufferUploader: "draws" a mesh with the current shader by counting it. */
public class BufferUploader {
    /** drawWithShader(mesh): its vertices counted in RenderSystem.vertices */
    public static void m_231202_(BufferBuilder.RenderedBuffer mesh) {
        // Only counted; the game binds, uploads and draws the mesh.
        RenderSystem.drawn(mesh.vertexCount());
    }

    /** reset: forgets the last bound vertex buffer */
    public static void m_231208_() {
        VertexBuffer.m_85931_();
    }
}
