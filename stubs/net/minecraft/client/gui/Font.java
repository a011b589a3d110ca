// Stand-in for the game's Font, not the real class: fixed, plain metrics of 6 pixels a
// character and 9 a line, and word wrap on them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(String) */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    /** width(FormattedText) */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** width(FormattedCharSequence) */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    /** plainSubstrByWidth: the longest prefix that fits. */
    public String m_92834_(String text, int width) {
        int fit = Math.max(0, width / ADVANCE);
        return text.codePointCount(0, text.length()) <= fit ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /** split: the text wrapped into lines at word boundaries, over-long words broken. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        Style style = text.m_7383_();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= width) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) out.add(FormattedCharSequence.m_13714_(line.toString(), style));
                line.setLength(0);
                while (m_92895_(word) > width && width >= ADVANCE) {
                    String head = m_92834_(word, width);
                    out.add(FormattedCharSequence.m_13714_(head, style));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            out.add(FormattedCharSequence.m_13714_(line.toString(), style));
        }
        return out;
    }

    /** The characters of a sequence. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.m_13731_((i, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
