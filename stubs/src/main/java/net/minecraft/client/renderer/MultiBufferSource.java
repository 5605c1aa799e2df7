// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.client.renderer;

/**
 * Where models are drawn to, one buffer per render layer. Nothing is drawn in the stand-in.
 */
public interface MultiBufferSource {
    /** The client's immediate buffers; ending a batch draws nothing. */
    class BufferSource implements MultiBufferSource {
        public void m_109911_() {}
    }
}
