package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's DefaultVertexFormat: the vertex layouts the code builds with. */
public final class DefaultVertexFormat {
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat();
    /** POSITION_TEX_COLOR_NORMAL */
    public static final VertexFormat f_85822_ = new VertexFormat();

    private DefaultVertexFormat() {}
}
