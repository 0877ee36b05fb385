package org.lwjgl.opengl;

/**
 * Stand-in for LWJGL's GL: the current context's capabilities. The stand-in game's one context
 * offers no extensions (the real class needs LWJGL's natives and a GL context, neither here).
 */
public final class GL {
    private static final GLCapabilities CAPABILITIES = new GLCapabilities();

    private GL() {}

    /** getCapabilities: those of the context current on this thread */
    public static GLCapabilities getCapabilities() { return CAPABILITIES; }
}
