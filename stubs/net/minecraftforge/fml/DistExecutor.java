// Stand-in for Forge's DistExecutor, not the real class. The stand-in game is a client with its
// integrated server, so the dist is CLIENT unless the host says otherwise.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The side this process runs as (FMLEnvironment.dist in Forge). */
    public static Dist dist = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (side == dist) toRun.get().run();
    }
}
