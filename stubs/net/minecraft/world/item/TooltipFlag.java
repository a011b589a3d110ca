// Stand-in for the game's TooltipFlag, not the real class.
package net.minecraft.world.item;

public interface TooltipFlag {
    record Default(boolean advanced) implements TooltipFlag {
        /** NORMAL */
        public static final Default f_256752_ = new Default(false);
    }
}
