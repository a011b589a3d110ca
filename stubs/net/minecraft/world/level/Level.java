// Stand-in for the game's Level, not the real class: a world, with nothing in it here.
package net.minecraft.world.level;

public class Level {
}
