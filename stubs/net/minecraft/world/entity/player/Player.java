// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls, plus host-side equipment.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private final ItemStack[] armour = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    /** Host side: the action-bar messages shown, in order. */
    public final List<String> actionBar = new ArrayList<>();

    protected Player(Level level) {
        super(level, 1.62);
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public ItemStack m_21206_() {
        return offHand;
    }

    public Iterable<ItemStack> m_6168_() {
        return Arrays.asList(armour);
    }

    /**
     * Chat messages are dropped here; Minecraft's client player shows them in chat.
     */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) this.actionBar.add(message.getString());
    }

    /** Host side: what the player holds and wears (armour slot 0 to 3). */
    public void setMainHand(ItemStack stack) {
        mainHand = stack;
    }

    public void setOffHand(ItemStack stack) {
        offHand = stack;
    }

    public void setArmour(int slot, ItemStack stack) {
        armour[slot] = stack;
    }
}
