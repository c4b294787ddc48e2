// Stand-in for the host (Minecraft 1.20.1): a block type, known by identity.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block() {
        defaultState = new BlockState(this, Map.of());
    }

    /** Host side: a block whose default state carries these property values. */
    protected Block(Map<Object, Object> defaults) {
        defaultState = new BlockState(this, defaults);
    }

    public BlockState m_49966_() {
        return defaultState;
    }
}
