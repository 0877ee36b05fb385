package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's VertexFormat: a vertex layout, known by identity (elements are not modelled). */
public class VertexFormat {
    /** How vertices form primitives. */
    public enum Mode { TRIANGLES, QUADS }
}
