package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's VertexSorting: how translucent quads are ordered (known by identity only). */
public final class VertexSorting {
    /** ORTHOGRAPHIC_Z: sort by depth along z, as for the GUI */
    public static final VertexSorting f_276633_ = new VertexSorting();
}
