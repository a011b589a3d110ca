// Stand-in for the game's MultiBufferSource, not the real type: nothing is buffered here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
