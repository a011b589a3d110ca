// Stand-in for the game's NarrationElementOutput, not the real type: there is no narrator here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
