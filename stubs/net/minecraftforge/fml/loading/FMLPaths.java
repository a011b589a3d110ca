// Stand-in for Forge's FMLPaths, not the real class: the game folder of this run.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of(".").toAbsolutePath().normalize();

    public Path get() {
        return path;
    }

    /** Sets the game folder, as the launcher does. */
    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath().normalize();
    }
}
