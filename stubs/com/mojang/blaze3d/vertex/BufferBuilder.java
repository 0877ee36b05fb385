package com.mojang.blaze3d.vertex;

/**
 * Stand-in for Minecraft's BufferBuilder: collects vertices between begin and end and hands back what
 * was built (its vertex count). Nothing is uploaded anywhere.
 */
public class BufferBuilder implements VertexConsumer {
    private int vertices;
    private boolean building;

    /** BufferBuilder(capacity in bytes); nothing is stored, so no room is needed */
    public BufferBuilder(int capacity) {}

    /** begin(mode, format): starts a mesh; a builder already building refuses, as in the game */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        this.vertices = 0;
        this.building = true;
    }

    /** endOrDiscardIfEmpty: the mesh, or null when no vertex was added */
    public RenderedBuffer m_231168_() {
        RenderedBuffer done = m_231175_();
        return done.vertexCount() == 0 ? null : done;
    }

    /** end: the mesh built since begin */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(vertices);
    }

    /**
     * These drop their values; the game writes each attribute into the buffer, so only the vertex
     * count survives here.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    /** endVertex: counts the vertex */
    @Override public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
    }

    /** A finished mesh: its vertex count (e.g. 2 quads: 8 vertices). */
    public record RenderedBuffer(int vertexCount) {}
}
