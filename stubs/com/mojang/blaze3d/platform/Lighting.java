// Stand-in for the game's Lighting, not the real class: there is no 3D renderer here, so both calls do nothing.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {
    }

    /** setupForEntityInInventory */
    public static void m_166384_() {
    }

    /** setupFor3DItems */
    public static void m_84931_() {
    }
}
