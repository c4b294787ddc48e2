// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * EVENT_BUS is final in Forge; here each new game start replaces it.
 */
public class MinecraftForge {
    /** The game's events; a new game start (host side) replaces it. */
    public static IEventBus EVENT_BUS = IEventBus.create();
}
