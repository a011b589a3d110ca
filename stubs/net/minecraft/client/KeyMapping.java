// Stand-in for the game's KeyMapping, not the real class: counts presses until they are consumed.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final String category;
    int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** consumeClick: true once per press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
