package de.peldedor.core.client.preset;

import de.peldedor.core.preset.Preset;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Client-side renderer drawing a visual preview of a preset.
 */
@FunctionalInterface
public interface PresetPreview {
    /**
     * Draws inside the w by h box at x, y. Mouse coordinates come as floats.
     */
    void render(GuiGraphics graphics, Preset preset, int x, int y, int w, int h, float mouseX, float mouseY, float partialTick);
}
