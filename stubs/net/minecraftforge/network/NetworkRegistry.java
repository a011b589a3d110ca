// Stand-in for Forge's NetworkRegistry, not the real class: keeps the names of the channels
// this side has registered.
package net.minecraftforge.network;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The version a peer reports for a channel it does not have. */
    public static final Version ABSENT = new Version("ABSENT");
    /** The version a vanilla peer reports. */
    public static final String ACCEPTVANILLA = "ALLOWVANILLA";

    private static final Set<ResourceLocation> CHANNELS = new LinkedHashSet<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        CHANNELS.add(name);
        return new SimpleChannel(name);
    }

    /** The channels registered on this side, as a peer of it sees them. */
    public static Set<ResourceLocation> channels() {
        return Set.copyOf(CHANNELS);
    }

    public record Version(String version) {
    }
}
