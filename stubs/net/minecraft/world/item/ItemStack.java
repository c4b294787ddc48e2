// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls.
package net.minecraft.world.item;

public class ItemStack {
    /** Host side: the empty stack. */
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean m_41619_() {
        return item == null;
    }

    /**
     * An empty stack gives null here; Minecraft gives air.
     */
    public Item m_41720_() {
        return item;
    }
}
