/*
 * Builds the flat widgets of the Peldedor screens: text buttons, glyph buttons, a text field, a
 * value cycler and a snapping slider, all drawn as rounded shapes through Theme. The buttons and
 * the slider share the private frame helper, which picks rim and fill colours from a Style, the
 * selected flag and whether the widget is lit. FlatButton.renderLabel is the hook that IconButton
 * overrides to draw a glyph instead of text. Cycle keeps no value of its own and reads and writes
 * through its callbacks. FlatSlider keeps only a snapped copy of its value. Both rebuild their
 * message after every change.
 */
package de.peldedor.core.client.ui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The flat widgets the Peldedor screens build on, drawn in {@link Theme}'s colours instead of
 * the game's textures.
 */
public final class Widgets {

    /** How a button is filled: NORMAL is a card, GHOST only shows on hover or selection. */
    public enum Style { NORMAL, GHOST, ACCENT, DANGER }

    private Widgets() {
    }

    /**
     * Fetched from the client instance on each call; every label and glyph below is clipped and
     * drawn with it.
     */
    private static Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    /** The rounded rim and fill of a widget in the given style; GHOST draws only when lit. */
    private static void frame(GuiGraphics g, AbstractWidget w, Style style, boolean selected) {
        // A widget counts as lit only while f_93623_ is set, so an inactive widget never takes the
        // hover colours.
        boolean hot = w.f_93623_ && w.m_198029_();
        int x = w.m_252754_();
        int y = w.m_252907_();
        // Selection outranks being lit for NORMAL and GHOST, ACCENT only darkens when lit, and
        // DANGER ignores both.
        int fill = switch (style) {
            case GHOST -> selected ? Theme.ACCENT_BG : hot ? Theme.CARD_HI : 0;
            case ACCENT -> hot ? Theme.ACCENT_DIM : Theme.ACCENT_BG;
            case DANGER -> Theme.DANGER_BG;
            case NORMAL -> selected ? Theme.ACCENT_BG : hot ? Theme.CARD_HI : Theme.CARD;
        };
        // A GHOST that is neither selected nor lit gets 0 here, and then neither rim nor fill is
        // drawn.
        if (fill == 0) return;
        // GHOST uses its fill as the rim, so it shows as one solid shape. DANGER takes its own
        // rim. The others take ACCENT_DIM when accented, selected or lit, and BORDER otherwise.
        int rim = style == Style.GHOST ? fill : style == Style.DANGER ? Theme.DANGER
                : style == Style.ACCENT || selected || hot ? Theme.ACCENT_DIM : Theme.BORDER;
        // The fill goes 1 pixel inside the rim on each side, leaving a 1-pixel outline: a 60x20
        // button at (10,10) gets its rim over (10,10,60,20) and its fill over (11,11,58,18).
        Theme.round(g, x, y, w.m_5711_(), w.m_93694_(), rim);
        Theme.round(g, x + 1, y + 1, w.m_5711_() - 2, w.m_93694_() - 2, fill);
    }

    /** A flat button with a centred label that runs its action on click. */
    public static class FlatButton extends AbstractWidget {
        private final Runnable onPress;
        private Style style = Style.NORMAL;
        /**
         * Public and also settable through the chainable selected(boolean); frame and textColor
         * both read it on every render.
         */
        public boolean selected;

        public FlatButton(int x, int y, int w, int h, Component label, Runnable onPress) {
            super(x, y, w, h, label);
            this.onPress = onPress;
        }

        /**
         * style, selected and tip return this, so a button can be configured in one expression
         * right after construction.
         */
        public FlatButton style(Style style) {
            this.style = style;
            return this;
        }

        public FlatButton selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public FlatButton tip(Component tip) {
            m_257544_(Tooltip.m_257550_(tip));
            return this;
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            onPress.run();
        }

        /** The label colour for the current state. */
        public int textColor() {
            // Checked in order: an inactive button is FAINT even when selected, and selection then
            // beats the style.
            if (!f_93623_) return Theme.FAINT;
            if (selected) return Theme.ACCENT;
            return switch (style) {
                case GHOST -> m_198029_() ? Theme.TEXT : Theme.MUTED;
                case DANGER -> Theme.DANGER;
                default -> Theme.TEXT;
            };
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            frame(g, this, style, selected);
            renderLabel(g);
        }

        protected void renderLabel(GuiGraphics g) {
            // The label is clipped to the width minus 6, which leaves 3 pixels each side, and
            // drawn (h-8)/2 below the top, so a 20-pixel button puts it 6 pixels down.
            Theme.centered(g, font(), Theme.clip(font(), m_6035_().getString(), f_93618_ - 6),
                    m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, textColor());
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            m_168802_(output);
        }
    }

    /** A square button showing one glyph, with its name as the tooltip. */
    public static class IconButton extends FlatButton {
        /**
         * Single characters that renderLabel draws in place of the message text.
         */
        public static final String STAR = "\u2605";
        public static final String COPY = "\u2750";
        public static final String UP = "\u25b2";
        public static final String DOWN = "\u25bc";
        public static final String PUBLISH = "\u21ea";
        public static final String TAKE = "\u2913";
        public static final String TRASH = "\u2716";
        public static final String EXPORT = "\u21d7";

        private final String icon;
        private final int color;

        /** A color of 0 takes the default label colour. */
        public IconButton(int x, int y, int size, String icon, int color, Component tooltip, Runnable onPress) {
            // The tooltip is also passed up as the message, so it is the text a lookup by message
            // finds, while only the glyph is drawn.
            super(x, y, size, size, tooltip, onPress);
            this.icon = icon;
            this.color = color;
            tip(tooltip);
        }

        @Override
        protected void renderLabel(GuiGraphics g) {
            // An inactive icon button always takes textColor, which is then FAINT, even when it
            // has its own colour.
            int c = color == 0 || !f_93623_ ? textColor() : color;
            Theme.centered(g, font(), icon, m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, c);
        }
    }

    /** A one-line text field in the theme's colours that shows its hint while empty. */
    public static class Field extends EditBox {
        public Field(Font font, int x, int y, int w, int h, Component hint) {
            super(font, x, y, w, h, hint);
            m_94182_(false);
            m_94202_(Theme.TEXT);
            m_257771_(hint.m_6881_().m_130940_(ChatFormatting.DARK_GRAY));
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The rim switches to ACCENT_DIM while m_93696_ is true; the fill is inset by 1 pixel,
            // as in frame.
            Theme.round(g, m_252754_(), m_252907_(), f_93618_, f_93619_, m_93696_() ? Theme.ACCENT_DIM : Theme.BORDER);
            Theme.round(g, m_252754_() + 1, m_252907_() + 1, f_93618_ - 2, f_93619_ - 2, Theme.FIELD);
            // the text sits inset in the box, the box itself keeps its bounds for clicks
            g.m_280168_().m_85836_();
            // The shift and the matching pop after super keep the translation from reaching
            // widgets drawn later; a 20-pixel field moves its text 4 right and 6 down.
            g.m_280168_().m_252880_(4, (f_93619_ - 8) / 2f, 0);
            super.m_87963_(g, mouseX, mouseY, partialTick);
            g.m_280168_().m_85849_();
        }
    }

    /** A button that steps to the next value on each click and shows the current one. */
    public static class Cycle<T> extends FlatButton {
        private final Component label;
        private final List<T> values;
        private final Function<T, Component> namer;
        private final Supplier<T> getter;
        private final Consumer<T> setter;

        public Cycle(int x, int y, int w, int h, Component label, List<T> values,
                     Function<T, Component> namer, Supplier<T> getter, Consumer<T> setter) {
            // The action handed to FlatButton does nothing, because the click override below steps
            // the value itself.
            super(x, y, w, h, label, () -> { });
            this.label = label;
            this.values = values;
            this.namer = namer;
            this.getter = getter;
            this.setter = setter;
            // The message reads the getter once here and again only after each click, so outside
            // changes show only after the next click.
            m_93666_(text());
        }

        private Component text() {
            Component name = namer.apply(getter.get());
            String l = label.getString();
            // An empty label shows just the value's name; otherwise the text reads like "Sort:
            // manual".
            return l.isEmpty() ? name : Component.m_237113_(l + ": " + name.getString());
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            if (values.isEmpty()) return;
            // A current value missing from the list gives index -1, so the click picks the first
            // value; the last value also wraps round, e.g. index 2 of 3 gives (2+1)%3 = 0.
            int i = values.indexOf(getter.get());
            setter.accept(values.get((i + 1) % values.size()));
            // The getter is read again here, so the message shows what the setter actually stored.
            m_93666_(text());
        }
    }

    /** A horizontal slider snapped to {@code step} between {@code min} and {@code max}. */
    public static class FlatSlider extends AbstractWidget {
        private final double min;
        private final double max;
        private final double step;
        private final DoubleFunction<Component> label;
        private final DoubleConsumer onChange;
        /**
         * Kept snapped and within min and max by every assignment.
         */
        private double value;

        public FlatSlider(int x, int y, int w, int h, double min, double max, double step, double value,
                          DoubleFunction<Component> label, DoubleConsumer onChange) {
            // The label of the raw value is only a placeholder; it is replaced once the value has
            // been snapped below.
            super(x, y, w, h, label.apply(value));
            this.min = min;
            this.max = max;
            this.step = step;
            this.label = label;
            this.onChange = onChange;
            this.value = snap(value);
            m_93666_(label.apply(this.value));
        }

        private double snap(double v) {
            // Rounds to the nearest step counted from min, then clamps: min 1, max 4, step 1 and
            // 2.6 give 1 + round(1.6) = 3. A step of 0 or less only clamps.
            double s = step > 0 ? min + Math.round((v - min) / step) * step : v;
            return Mth.m_14008_(s, min, max);
        }

        private void setFromMouse(double mouseX) {
            // The track starts 3 pixels in from each edge, and max(1, ...) keeps widths of 6 or
            // less from dividing by zero or a negative number. With x 0 and width 106, mouse x 53
            // gives t = 50/100 = 0.5.
            double t = Mth.m_14008_((mouseX - m_252754_() - 3) / Math.max(1, f_93618_ - 6), 0, 1);
            double v = snap(min + t * (max - min));
            // The label and the callback change only when the snapped value changes, so moving
            // within one step fires nothing.
            if (v != value) {
                value = v;
                m_93666_(label.apply(v));
                onChange.accept(v);
            }
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            // Both the click override and the dx/dy override go through setFromMouse, so dragging
            // updates the value in the same way as clicking.
            setFromMouse(mouseX);
        }

        @Override
        protected void m_7212_(double mouseX, double mouseY, double dx, double dy) {
            setFromMouse(mouseX);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            frame(g, this, Style.NORMAL, false);
            // An empty or inverted range puts the knob at the left instead of dividing by zero.
            double t = max > min ? (value - min) / (max - min) : 0;
            // Width 106 and t = 1 give kx = x + 101, so the 4-pixel knob ends at x + 105, the
            // inner edge of the frame.
            int kx = m_252754_() + 1 + (int) Math.round(t * (f_93618_ - 6));
            // The accent track fills from the left inner edge to 3 pixels past kx, so it runs
            // under the knob.
            Theme.round(g, m_252754_() + 1, m_252907_() + 1, kx - m_252754_() + 3, f_93619_ - 2, Theme.ACCENT_BG);
            Theme.round(g, kx, m_252907_() + 1, 4, f_93619_ - 2, Theme.ACCENT);
            Theme.centered(g, font(), m_6035_().getString(), m_252754_() + f_93618_ / 2,
                    m_252907_() + (f_93619_ - 8) / 2, Theme.TEXT);
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            m_168802_(output);
        }
    }
}
