// Stand-in for the host (Minecraft 1.20.1): a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Object, Object> values;

    public BlockState(Block block, Map<Object, Object> values) {
        this.block = block;
        this.values = values;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /**
     * Only plain air counts here, while the game also treats cave air and void air as air.
     */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.name);
        return (T) values.get(property);
    }

    /** The same block with that property set; a level outside the property's range throws. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property) || property instanceof IntegerProperty p && !p.allows((Integer) value)) {
            throw new IllegalArgumentException("Cannot set " + property.name + " to " + value);
        }
        // Builds a new object on each call, unlike the game's shared, prebuilt states.
        Map<Object, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }
}
