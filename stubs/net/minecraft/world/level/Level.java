// Stand-in for the host (Minecraft 1.20.1): keeps its blocks, entities and game time; computes no
// light.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;

public class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** The state at the position; air where nothing was set. */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Flags are ignored and it always returns true; Minecraft returns false when the block does
     * not change.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public long m_46467_() {
        return gameTime;
    }

    public LevelLightEngine m_5518_() {
        return lightEngine;
    }

    /** The entities of that class whose position lies inside the box and that pass the test. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.m_20182_()) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Host side: every block set, by position. */
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    /** Host side: adds an entity to the world. */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** Host side: called by Entity.discard. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Host side: advances the game time by one tick. */
    public void tickTime() {
        gameTime++;
    }
}
