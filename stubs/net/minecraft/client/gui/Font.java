// Stand-in for the host (Minecraft 1.20.1): renders nothing.
package net.minecraft.client.gui;

public class Font {
}
