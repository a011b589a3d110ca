// Stand-in for the game's KeyboardHandler, not the real class: the clipboard, and the keys held
// down (GLFW codes) as the window would report them.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

public class KeyboardHandler {
    public final Set<Integer> held = new HashSet<>();
    private String clipboard = "";

    /** getClipboard */
    public String m_90876_() {
        return clipboard;
    }

    /** setClipboard */
    public void m_90911_(String text) {
        clipboard = text;
    }
}
