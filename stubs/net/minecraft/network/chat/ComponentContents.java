// Stand-in for the game's ComponentContents, not the real class.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text these contents stand for. */
    String resolve();
}
