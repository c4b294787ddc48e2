// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls.
package com.mojang.blaze3d.platform;

/**
 * Only KEYSYM here; Minecraft also has SCANCODE and MOUSE.
 */
public class InputConstants {
    public enum Type { KEYSYM }
}
