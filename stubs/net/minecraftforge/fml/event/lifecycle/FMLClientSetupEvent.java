// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * No enqueueWork, unlike Forge, whose setup listeners run in parallel.
 */
public class FMLClientSetupEvent extends Event {
}
