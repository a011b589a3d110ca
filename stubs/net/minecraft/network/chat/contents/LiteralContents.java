// Stand-in for the game's LiteralContents, not the real class.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    @Override
    public String resolve() {
        return text;
    }
}
