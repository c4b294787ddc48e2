// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.eventbus.api;

/**
 * Empty: no cancel or result state, unlike Forge's Event.
 */
public class Event {
}
