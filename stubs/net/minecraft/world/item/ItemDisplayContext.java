// Stand-in for the game's ItemDisplayContext, not the real class.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
