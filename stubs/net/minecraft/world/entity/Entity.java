// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls, plus host-side movement.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final double eyeHeight;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean removed;

    protected Entity(Level level, double eyeHeight) {
        this.level = level;
        this.eyeHeight = eyeHeight;
    }

    public Level m_9236_() {
        return level;
    }

    /**
     * Only the removed flag counts here; Minecraft's players must also have health above zero.
     */
    public boolean m_6084_() {
        return !removed;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 m_20154_() {
        return look;
    }

    public Vec3 m_146892_() {
        return position.m_82549_(new Vec3(0, eyeHeight, 0));
    }

    /** Host side: moves the entity. */
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Host side: turns the entity to a unit look vector. */
    public void setLook(double x, double y, double z) {
        look = new Vec3(x, y, z);
    }

    /** Host side: the entity is gone from the world. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }
}
