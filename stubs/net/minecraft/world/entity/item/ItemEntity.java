// Stand-in for the host (Minecraft 1.20.1): a dropped item.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    /**
     * Unlike the game, this gives the item no random starting motion.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, 0.2125);
        this.stack = stack;
        setPos(x, y, z);
    }

    public ItemStack m_32055_() {
        return stack;
    }
}
