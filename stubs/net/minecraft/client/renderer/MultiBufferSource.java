package net.minecraft.client.renderer;

/** Stand-in for Minecraft's MultiBufferSource: buffers by render type (only the immediate source is used). */
public interface MultiBufferSource {
    /** The immediate buffer source; counts its batches. */
    class BufferSource implements MultiBufferSource {
        /** batches ended so far */
        public int batches;

        /** endBatch */
        public void m_109911_() { batches++; }
    }
}
