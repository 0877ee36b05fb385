package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's VertexSorting: how translucent quads are ordered (only named here). */
public record VertexSorting(String name) {
    /** ORTHOGRAPHIC_Z: sort by depth along z, as for the GUI */
    public static final VertexSorting f_276633_ = new VertexSorting("orthographic_z");
}
