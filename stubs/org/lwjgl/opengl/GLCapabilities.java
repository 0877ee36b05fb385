package org.lwjgl.opengl;

/** Stand-in for LWJGL's GLCapabilities: what the context supports, by extension. */
public final class GLCapabilities {
    /** GL_EXT_texture_filter_anisotropic: not offered by the stand-in's context */
    public final boolean GL_EXT_texture_filter_anisotropic = false;

    GLCapabilities() {}
}
