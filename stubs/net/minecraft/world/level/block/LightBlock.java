// Stand-in for the host (Minecraft 1.20.1): the invisible light block.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = new IntegerProperty("level", 0, 15);

    LightBlock() {
        super(Map.of(f_153657_, 15));
    }
}
