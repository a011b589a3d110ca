// Stand-in for the game's MutableComponent, not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private Style style;

    public MutableComponent(ComponentContents contents, Style style) {
        this.contents = contents;
        this.style = style;
    }

    @Override
    public String getString() {
        return contents.resolve();
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Replaces the whole style, where the game merges the formatting into the current one.
        style = new Style(formatting);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
