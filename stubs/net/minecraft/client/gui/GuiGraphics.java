// Stand-in for the game's GuiGraphics, not the real class: draws fills, text, scissors and
// tooltips into an image at twice the GUI scale; items are drawn as labelled placeholders.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's GuiGraphics, which draws into render buffers at the window's GUI scale, this
 * class paints into an in-memory image at a fixed scale of 2, which save writes out as a PNG.
 */
public class GuiGraphics {
    private static final int SCALE = 2;
    private static final java.awt.Font TEXT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final MultiBufferSource buffers = new MultiBufferSource() { };

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(TEXT);
    }

    /** Applies the scissor and the pose before a draw. */
    private Graphics2D prepare(int argb) {
        g.setTransform(AffineTransform.getScaleInstance(SCALE, SCALE));
        g.setClip(scissors.peek());
        g.transform(pose.last());
        g.setColor(new Color(argb, true));
        return g;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        prepare(argb).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString(String) */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        return draw(font, text, null, x, y, argb, shadow);
    }

    /** drawString(Component): the component's colour wins. */
    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        return draw(font, text.getString(), text.m_7383_(), x, y, argb, shadow);
    }

    /** drawString(FormattedCharSequence) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        Style[] style = {null};
        text.m_13731_((i, s, cp) -> {
            if (style[0] == null) style[0] = s;
            return true;
        });
        return draw(font, Font.plain(text), style[0], x, y, argb, shadow);
    }

    private int draw(Font font, String text, Style style, int x, int y, int argb, boolean shadow) {
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        if (style != null && style.formatting() != null) {
            argb = (argb & 0xFF000000) | style.formatting().m_126665_();
        }
        if (shadow) prepare((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000).drawString(text, x + 1, y + 8);
        prepare(argb).drawString(text, x, y + 7);
        return x + font.m_92895_(text);
    }

    /** enableScissor: the new box is cut to the one already set. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    /** disableScissor */
    public void m_280618_() {
        scissors.pop();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** renderItem: a 16 by 16 placeholder with the item's initial. */
    public void m_280480_(ItemStack stack, int x, int y) {
        // Unlike the game, which renders the item's model and textures, this draws only a grey 16
        // by 16 square with the item's first letter.
        if (stack.m_41619_()) return;
        m_280509_(x, y, x + 16, y + 16, 0xFF3A4A52);
        String path = stack.item().m_135815_();
        prepare(0xFFE6F1F1).drawString(path.substring(0, 1).toUpperCase(), x + 5, y + 11);
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = lines.stream().mapToInt(font::m_92852_).max().orElse(0);
        // The box sits at a fixed offset of 12 right and 12 up from the mouse and is not moved to
        // stay on screen, unlike the game's tooltip positioner; it is also a plain fill with no
        // gradient border.
        int tx = x + 12;
        int ty = y - 12;
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280614_(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF, true);
    }

    /** bufferSource */
    public MultiBufferSource m_280091_() {
        return buffers;
    }

    /** flush */
    public void m_280262_() {
    }

    /** Writes the frame as a PNG. */
    public void save(Path file) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }
}
