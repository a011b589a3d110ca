// Stand-in for Forge's ClientPlayerNetworkEvent, not the real class.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The local player leaves a server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
