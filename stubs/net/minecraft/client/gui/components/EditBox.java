// Stand-in for the game's EditBox, not the real class: a one-line text field whose cursor stays
// at the end.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int frame;
    @Nullable private Consumer<String> responder;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue: cut to the max length; the responder hears it. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** setBordered */
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor */
    public void m_94202_(int color) {
        textColor = color;
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** tick */
    public void m_94120_() {
        frame++;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() < maxLength) {
            value += c;
            changed();
        }
        return true;
    }

    /** keyPressed: Backspace deletes the last character. */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Only Backspace is handled here; the game's EditBox also handles arrow keys, Delete,
        // Home, End, selection and clipboard shortcuts.
        if (!canConsumeInput() || key != 259) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            changed();
        }
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
            x += 4;
            y += (f_93619_ - 8) / 2;
        }
        int inner = bordered ? f_93618_ - 8 : f_93618_;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            g.m_280614_(font, hint, x, y, textColor, false);
        } else {
            // The text is cut to the box from its first character, unlike the game, which scrolls
            // the shown part to keep the cursor in view.
            String shown = font.m_92834_(value, inner);
            int end = g.m_280056_(font, shown, x, y, editable ? textColor : 0x707070, true);
            if (m_93696_() && frame / 6 % 2 == 0) g.m_280056_(font, "_", end, y, textColor, true);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }
}
