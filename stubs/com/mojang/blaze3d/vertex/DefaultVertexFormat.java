package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's DefaultVertexFormat: the vertex layouts the code builds with. */
public final class DefaultVertexFormat {
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color");
    /** POSITION_TEX_COLOR_NORMAL */
    public static final VertexFormat f_85822_ = new VertexFormat("position_tex_color_normal");

    private DefaultVertexFormat() {}
}
