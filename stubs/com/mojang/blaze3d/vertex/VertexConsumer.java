package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Stand-in for Minecraft's VertexConsumer: takes vertices attribute by attribute, each ended by {@code m_5752_}. */
public interface VertexConsumer {
    /** vertex(x, y, z): starts a vertex at a position */
    VertexConsumer m_5483_(double x, double y, double z);
    /** color(r, g, b, a) in 0..255 */
    VertexConsumer m_6122_(int r, int g, int b, int a);
    /** uv(u, v): texture coordinates */
    VertexConsumer m_7421_(float u, float v);
    /** normal(x, y, z) */
    VertexConsumer m_5601_(float x, float y, float z);
    /** endVertex */
    void m_5752_();

    /** vertex(matrix, x, y, z): the position transformed by the matrix */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x, v.y, v.z);
    }

    /** color(r, g, b, a) in 0..1, e.g. 1.0 gives 255 */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }
}
