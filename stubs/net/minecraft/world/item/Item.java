// Stand-in for the host (Minecraft 1.20.1): an item type, known by identity.
package net.minecraft.world.item;

public class Item {
}
