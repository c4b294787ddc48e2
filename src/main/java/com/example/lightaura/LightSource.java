package com.example.lightaura;

import net.minecraft.world.entity.Entity;

/**
 * Holds one light entry. Everything except isActive is final, so a change of level or timestamp
 * needs a new instance.
 */
public class LightSource {
    final int lightLevel;
    final long lastUpdate;
    final boolean isPlayerLight; // Whether this is a player-related light
    final Entity trackedEntity; // Entity associated with this light (for dropped item lights)
    final boolean isOffhandLight; // Whether this light is from the player's offhand
    final boolean isMainhandLight; // Whether this light is from the player's mainhand
    boolean isActive = true; // Whether the light source is still active

    /**
     * Kept equal to LightManager's limit, so every stored level falls within 0 to 15.
     */
    private static final int MAX_LIGHT_LEVEL = 15;

    // Constructors
    public LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, Entity trackedEntity) {
        // The shorter constructors mark the light as not held in either hand.
        this(lightLevel, lastUpdate, isPlayerLight, trackedEntity, false, false);
    }

    public LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, Entity trackedEntity, boolean isOffhandLight) {
        this(lightLevel, lastUpdate, isPlayerLight, trackedEntity, isOffhandLight, false);
    }

    public LightSource(int lightLevel, long lastUpdate, boolean isPlayerLight, Entity trackedEntity, boolean isOffhandLight, boolean isMainhandLight) {
        // Clamps here as well, so a source built outside LightManager also stays within 0 to 15.
        this.lightLevel = Math.max(0, Math.min(MAX_LIGHT_LEVEL, lightLevel));
        this.lastUpdate = lastUpdate;
        this.isPlayerLight = isPlayerLight;
        this.trackedEntity = trackedEntity;
        this.isOffhandLight = isOffhandLight;
        this.isMainhandLight = isMainhandLight;
    }

    // Getters
    public int getLightLevel() {
        return lightLevel;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public boolean isPlayerLight() {
        return isPlayerLight;
    }

    public Entity getTrackedEntity() {
        return trackedEntity;
    }

    public boolean isOffhandLight() {
        return isOffhandLight;
    }

    public boolean isMainhandLight() {
        return isMainhandLight;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The only mutable state. Cleanup treats an inactive source as due for removal.
     */
    public void setActive(boolean active) {
        this.isActive = active;
    }
}
