// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
