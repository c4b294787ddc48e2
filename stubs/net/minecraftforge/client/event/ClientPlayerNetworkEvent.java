// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's LoggingOut also gives the player and connection; this one carries nothing.
 */
public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
