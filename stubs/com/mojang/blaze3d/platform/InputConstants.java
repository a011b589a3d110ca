// Stand-in for the game's InputConstants, not the real class: only the unbound key.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** UNKNOWN: no key bound. */
    public static final Key f_84822_ = new Key(-1);

    private InputConstants() {
    }

    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }
    }
}
