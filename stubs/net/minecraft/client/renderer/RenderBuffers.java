package net.minecraft.client.renderer;

/** Stand-in for Minecraft's RenderBuffers: the client's buffer sources. */
public class RenderBuffers {
    /**
     * Only the immediate source, unlike the game's several.
     */
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
