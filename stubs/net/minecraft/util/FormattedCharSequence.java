// Stand-in for the game's FormattedCharSequence, not the real class.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: feeds each code point to the sink until it returns false. */
    boolean m_13731_(FormattedCharSink sink);

    /** forward: a plain string in one style. */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            for (int i = 0, n = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)), n++) {
                if (!sink.m_6411_(n, style, text.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
