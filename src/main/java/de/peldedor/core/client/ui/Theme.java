package de.peldedor.core.client.ui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared visual language for the Peldedor GUIs: a softened flat-color palette and
 * rounded-corner primitives (drawn as cut rectangles, since the fill API only
 * works on axis-aligned boxes).
 */
public final class Theme {
    // softened core palette
    public static final int BACKDROP = 0xC8060B10;
    /**
     * Colors are ARGB. BACKDROP and PANEL have alpha below FF and let what lies beneath show
     * through.
     */
    public static final int PANEL = 0xF2101820;
    public static final int CARD = 0xFF16222A;
    public static final int CARD_HI = 0xFF1C2C35;
    public static final int FIELD = 0xFF0B1217;
    public static final int BORDER = 0xFF24414A;
    public static final int ACCENT = 0xFF2EC4B6;        // teal
    public static final int ACCENT_DIM = 0xFF1B6F68;
    public static final int ACCENT_BG = 0xFF173E40;
    public static final int TEXT = 0xFFE6F1F1;
    public static final int MUTED = 0xFF8AA5A8;
    public static final int FAINT = 0xFF56707A;
    public static final int DANGER = 0xFFE5534B;
    public static final int DANGER_BG = 0xFF4A2024;
    public static final int GOLD = 0xFFF2C14E;
    public static final int OK = 0xFF7BD88F;

    private Theme() {
    }

    /** Fills a rectangle with rounded corners (one-pixel corner cuts). */
    public static void round(GuiGraphics g, int x, int y, int w, int h, int color) {
        // The centre band spans the full height but skips the outer columns. The side strips add
        // those columns without their top and bottom rows, so only the four corner pixels stay
        // undrawn. Example: 10x6 at 0,0 gives a band over x 1..9 and strips at x 0 and 9 for y
        // 1..5.
        g.m_280509_(x + 1, y, x + w - 1, y + h, color);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A rounded outlined card: border color rim with a card-colored interior. */
    public static void card(GuiGraphics g, int x, int y, int w, int h) {
        round(g, x, y, w, h, BORDER);
        // Insetting by one leaves a one-pixel BORDER rim. The inner corner cuts let the rim color
        // show at the inner corners.
        round(g, x + 1, y + 1, w - 2, h - 2, CARD);
    }

    /** A one-pixel rectangle outline with cut corners. */
    public static void outline(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Each edge stops one pixel short at both ends, leaving the corners open to match round().
        g.m_280509_(x + 1, y, x + w - 1, y + 1, color);
        g.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, color);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A section caption with a small teal bar. */
    public static void caption(GuiGraphics g, net.minecraft.client.gui.Font font, net.minecraft.network.chat.Component text,
                               int x, int y) {
        // The bar is 2px wide and 7px tall, one pixel below the text top. The text starts 5px to
        // the right.
        g.m_280509_(x, y + 1, x + 2, y + 8, ACCENT);
        g.m_280614_(font, text, x + 5, y, MUTED, false);
    }

    // -- text helpers ------------------------------------

    private static final java.util.Set<String> CLIPPED =
            new java.util.LinkedHashSet<>();

    /**
     * Returns each clipped text once, in first-clipped order, and empties the set.
     */
    public static List<String> takeClipped() {
        List<String> list = new java.util.ArrayList<>(CLIPPED);
        CLIPPED.clear();
        return list;
    }

    /** Hard-clips with an ellipsis so the display fits {@code width}; remembers clipped texts. */
    public static String clip(net.minecraft.client.gui.Font font, String text, int width) {
        // Text that fits is returned unchanged and not recorded.
        if (font.m_92895_(text) <= width) return text;
        // Capped at 200 entries so it stays bounded when never drained. A repeated text is stored
        // once.
        if (CLIPPED.size() < 200) CLIPPED.add(text);
        String ell = "…";
        // The ellipsis width is reserved first, floored at 0. Example: width 50 and an ellipsis 8
        // wide trims the text to 42 before appending.
        return font.m_92834_(text, Math.max(0, width - font.m_92895_(ell))) + ell;
    }

    public static void centered(GuiGraphics g, net.minecraft.client.gui.Font font,
                                String text, int cx, int y, int color) {
        // Integer halving, so an odd width sits half a pixel left. Example: width 41 shifts by 20.
        g.m_280056_(font, text, cx - font.m_92895_(text) / 2, y, color, false);
    }

    /** Draws a wrapped block at 10px line pitch and returns the y below it. */
    public static int wrapped(GuiGraphics g, net.minecraft.client.gui.Font font,
                              net.minecraft.network.chat.Component text, int x, int y, int width, int color) {
        // Each line advances y by 10 whatever the font height. With no lines, y is returned
        // unchanged.
        for (net.minecraft.util.FormattedCharSequence line : font.m_92923_(text, width)) {
            g.m_280649_(font, line, x, y, color, false);
            y += 10;
        }
        return y;
    }
}
