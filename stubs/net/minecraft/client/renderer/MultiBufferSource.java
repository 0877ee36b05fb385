package net.minecraft.client.renderer;

/** Stand-in for Minecraft's MultiBufferSource: buffers by render type (only the immediate source is used). */
public interface MultiBufferSource {
    /** The immediate buffer source (it buffers nothing here). */
    class BufferSource implements MultiBufferSource {
        /** endBatch: nothing buffered to draw */
        public void m_109911_() {}
    }
}
