// Stand-in for the game's ChatFormatting, not the real class: the colours the code uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA(0x00AAAA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55),
    RED(0xFF5555), WHITE(0xFFFFFF);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** getColor */
    public Integer m_126665_() {
        return color;
    }
}
