// Stand-in for the game's KeyMapping, not the real class: counts presses until they are consumed.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** consumeClick: true once per press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
