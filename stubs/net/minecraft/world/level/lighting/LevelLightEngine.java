// Stand-in for the host (Minecraft 1.20.1): computes no light, records what it was asked to check.
package net.minecraft.world.level.lighting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    /** Host side: every position handed in, in order. */
    public final List<BlockPos> checked = new ArrayList<>();

    public void m_7174_(BlockPos pos) {
        checked.add(pos);
    }
}
