// Stand-in for Minecraft's MultiBufferSource: batched drawing; a draw call waits in the batch until it is ended.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    /** Adds a draw call (a draw log line) to the batch. */
    void draw(String line);

    class BufferSource implements MultiBufferSource {
        private final List<String> pending = new ArrayList<>();

        @Override
        public void draw(String line) {
            pending.add(line);
        }

        /** Draws the batch: its lines go to the draw log. */
        public void m_109911_() {
            pending.forEach(RenderSystem::log);
            pending.clear();
        }
    }
}
