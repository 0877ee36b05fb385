package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's VertexFormat: a named vertex layout (elements are not modelled). */
public class VertexFormat {
    /** the layout's name, e.g. "position_tex_color" */
    public final String name;

    public VertexFormat(String name) { this.name = name; }

    /** How vertices form primitives; {@code vertices} is the count per primitive. */
    public enum Mode {
        TRIANGLES(3), QUADS(4);

        /** vertices per primitive */
        public final int vertices;

        Mode(int vertices) { this.vertices = vertices; }
    }
}
