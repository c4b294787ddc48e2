package com.example.lightaura;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tracks dynamic lights by block position. All maps and sets here are plain hash collections with
 * no locking, so every caller must use the same thread. The getters at the bottom hand out the
 * live collections, so outside edits change this manager's state directly.
 */
public class LightManager {
    // Map to track active light sources with position and level
    private final Map<BlockPos, LightSource> activeLights = new HashMap<>();
    
    // Map to track entities (like dropped items) and their light positions
    private final Map<Entity, BlockPos> entityLights = new HashMap<>();
    
    // Set for positions that need block updates
    private final Set<BlockPos> pendingUpdates = new HashSet<>();

    // Track lights that are transitioning from one level to another
    private final Map<BlockPos, Integer> transitioningLights = new HashMap<>();

    // Preserved states for blocks where light is placed
    private final Map<BlockPos, BlockState> originalBlockStates = new HashMap<>();

    // Set to track positions where we preserved original blocks (like grass under light blocks)
    private final Set<BlockPos> preservedPlantPositions = new HashSet<>();

    // Track entities pending pickup to prevent light restoration during collection
    private final Set<Entity> pendingPickupEntities = new HashSet<>();

    // Flag to control smooth light transitions
    private boolean enableSmoothTransitions = true;

    // Constants for light levels
    private static final int MAX_LIGHT_LEVEL = 15;
    
    /**
     * Cleans up all light sources and resets internal state
     */
    public void cleanupAllLights() {
        // Clears the bookkeeping only. Light blocks already placed in the world stay where they
        // are.
        activeLights.clear();
        entityLights.clear();
        pendingUpdates.clear();
        transitioningLights.clear();
        originalBlockStates.clear();
        preservedPlantPositions.clear();
        pendingPickupEntities.clear();
    }
    
    /**
     * Cleans up only player-related lights, leaving base and block entity lights intact
     * @param level The current game level
     */
    public void cleanupAllPlayerLights(Level level) {
        // Collect player light positions first to avoid ConcurrentModificationException
        Set<BlockPos> playerLightPositions = new HashSet<>();
        // Collects the positions first because removeLight removes entries from activeLights, and
        // can put them back, while the loop would still be iterating it.
        for (Map.Entry<BlockPos, LightSource> entry : activeLights.entrySet()) {
            if (entry.getValue().isPlayerLight()) {
                playerLightPositions.add(entry.getKey());
            }
        }
        
        // Remove each player light carefully
        for (BlockPos pos : playerLightPositions) {
            // Forced removal clears the block at once. It skips the fade and drops any pending
            // transition for this position.
            removeLight(level, pos, true);
        }
    }
    
    /**
     * Marks an entity as pending pickup to prevent light restoration during collection
     * @param entity The entity that is being picked up
     */
    public void addPendingPickupEntity(Entity entity) {
        pendingPickupEntities.add(entity);
    }
    
    /**
     * Removes an entity light when an item is picked up or destroyed
     * @param entity The entity being processed
     */
    public void removeEntityLight(Entity entity) {
        if (entityLights.containsKey(entity)) {
            BlockPos lightPos = entityLights.get(entity);
            // Forced, so a picked-up item's light disappears in the same tick instead of fading.
            // The entity mapping is dropped only after the block is gone.
            removeLight(entity.m_9236_(), lightPos, true); // Force immediate removal without transition
            entityLights.remove(entity);
        }
    }
    
    /**
     * Processes any lights that are currently transitioning to a new level
     * @param level The game world
     * @param enableSmoothTransitions Whether smooth transitions are enabled
     * @param transitionLightDuration Duration of transition in ticks
     * @param isAscending Whether this cleanup is part of a layer transition
     */
    public void processTransitioningLights(Level level, boolean enableSmoothTransitions, int transitionLightDuration, boolean isAscending) {
        // Game time in ticks. Progress is measured against the source's lastUpdate, which
        // startFadeOut sets to the tick the fade began.
        long now = level.m_46467_();
        
        // Process all transitioning lights
        Iterator<Map.Entry<BlockPos, Integer>> it = transitioningLights.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = it.next();
            BlockPos pos = entry.getKey();
            // The target is clamped again here, because transitioningLights can be filled from
            // outside through its getter.
            int targetLevel = clampLightLevel(entry.getValue());
            
            LightSource source = activeLights.get(pos);
            // A transition whose source is gone has nothing to fade, so the entry is dropped.
            if (source == null) {
                it.remove();
                continue;
            }
            
            long elapsed = now - source.getLastUpdate();
            
            // Use a faster transition duration when ascending
            int transitionDuration = isAscending ? Math.max(1, transitionLightDuration / 2) : transitionLightDuration;
            
            // With isAscending, a duration of 20 becomes 10. A duration of 1 becomes max(1, 0) =
            // 1, so the divisor never reaches zero.
            if (elapsed >= transitionDuration) {
                // Leaves the iteration first, because the forced removal below also drops this
                // entry from transitioningLights.
                it.remove();
                // Transition complete, set to final level
                if (targetLevel > 0) {
                    setLightBlock(level, pos, targetLevel);
                } else {
                    // Forced, or smooth transitions would start this finished fade over again.
                    removeLight(level, pos, true);
                }
            } else if (elapsed % 2 == 0) { 
                // Gradual step-based transition
                float progress = (float)elapsed / transitionDuration;
                // getLightLevel stays at the level the source was placed with, so each step
                // interpolates from that level, not from the previous step. Example: level 12,
                // target 0, duration 20, elapsed 10 gives progress 0.5 and a new level of 12 - 6 =
                // 6.
                int currentLevel = source.getLightLevel();
                int newLevel;
                
                if (targetLevel > currentLevel) {
                    // Increasing light level
                    newLevel = currentLevel + (int)(progress * (targetLevel - currentLevel));
                } else {
                    // Decreasing light level
                    newLevel = currentLevel - (int)(progress * (currentLevel - targetLevel));
                }
                
                newLevel = clampLightLevel(newLevel);
                
                // Intermediate steps never write level 0. Reaching zero is left to the completion
                // branch above, which removes the light. Steps run only on even elapsed ticks.
                if (newLevel != currentLevel && newLevel > 0) {
                    setLightBlock(level, pos, newLevel);
                    pendingUpdates.add(pos);
                }
            }
        }
    }
    
    /**
     * Sets whether smooth transitions are enabled
     * @param enable True to enable smooth transitions
     */
    public void setEnableSmoothTransitions(boolean enable) {
        // This field, not the parameters of the same name, decides whether removeLight fades or
        // clears.
        this.enableSmoothTransitions = enable;
    }
    
    /**
     * Cleans up old light sources that are no longer active
     */
    public void cleanupLights(
        Level level,
        BlockPos playerPos,
        boolean forceCleanup,
        Set<BlockPos> playerLightPositions,
        Set<BlockPos> offhandLightPositions,
        Set<BlockPos> mainhandLightPositions,
        Set<BlockPos> tallGrassLightPositions,
        int cleanupDelay,
        int transitionLightDuration,
        int lightUpdateDistance,
        boolean optimizeLightUpdates,
        boolean enableSmoothTransitions
    ) {
        // Removes lights that are no longer in use. A light listed in any of the four position
        // sets counts as still in use and is kept.
        long now = level.m_46467_();
        Set<BlockPos> toRemove = new HashSet<>();

        // Create a copy of activeLights to avoid ConcurrentModificationException
        Map<BlockPos, LightSource> activeLightsCopy = new HashMap<>(activeLights);

        // Check each light against the currently lit positions
        for (Map.Entry<BlockPos, LightSource> entry : activeLightsCopy.entrySet()) {
            BlockPos pos = entry.getKey();
            LightSource src = entry.getValue();

            // Skip lights still being used by players or entities
            boolean stillInUse = playerLightPositions.contains(pos) || offhandLightPositions.contains(pos) ||
                    mainhandLightPositions.contains(pos) || tallGrassLightPositions.contains(pos);

            if (stillInUse) {
                // Marking the light active again keeps the !isActive test below from removing it
                // on a later pass.
                src.setActive(true);
                continue;
            }
            
            // Skip if the entity is alive and not pending pickup
            if (src.getTrackedEntity() != null && src.getTrackedEntity().m_6084_() && !pendingPickupEntities.contains(src.getTrackedEntity())) {
                continue;
            }
            
            // Skip if the light is already transitioning (and we're not forcing cleanup)
            if (!forceCleanup && transitioningLights.containsKey(pos)) {
                continue;
            }

            // Check distance threshold for optimization
            if (optimizeLightUpdates && playerPos.m_123331_(pos) > lightUpdateDistance * lightUpdateDistance) {
                toRemove.add(pos);
                continue;
            }

            // Player lights clear faster than other light types
            int effectiveCleanupDelay = cleanupDelay;
            if (src.isPlayerLight()) {
                // Player lights use half the cleanup delay
                effectiveCleanupDelay = Math.max(1, cleanupDelay / 2);
            }

            // A light is stale when it was deactivated, or when it was last updated more than the
            // effective delay ago.
            boolean shouldRemove = !src.isActive() || now - src.getLastUpdate() > effectiveCleanupDelay;

            // Always remove lights at or above player's Y level when forcing cleanup
            if (forceCleanup && pos.m_123342_() >= playerPos.m_123342_()) {
                shouldRemove = true;
            }

            // Immediate removal for items that are being picked up or destroyed
            if (src.getTrackedEntity() != null && pendingPickupEntities.contains(src.getTrackedEntity())) {
                shouldRemove = true;
                // Setting forceCleanup here stays in effect for the rest of this pass. Later
                // entries and the final removal loop are then all forced.
                forceCleanup = true;
            }

            // Always immediately remove player lights that are no longer being used
            if (src.isPlayerLight() && !stillInUse) {
                // A player light that reaches this point is never in use, because in-use lights
                // were skipped above. Every player light that gets this far is therefore removed,
                // forced by the removal loop below; the rest of the pass is left as it is, so a
                // player walking on does not cut other lights' fades and delays short.
                shouldRemove = true;
            }

            if (shouldRemove) {
                if (enableSmoothTransitions && !forceCleanup && src.getLightLevel() > 0 && !src.isPlayerLight()) {
                    // Start transition for non-player lights if smooth transitions are enabled
                    startFadeOut(level, pos, src);
                } else {
                    // Add to removal set if smooth transitions are disabled or during forced cleanup or is player light
                    toRemove.add(pos);
                }
            }
        }

        // Actually remove the lights - with force cleanup when needed
        for (BlockPos pos : toRemove) {
            // Each position in toRemove was a key of activeLights when this pass started.
            removeLight(level, pos, forceCleanup || activeLights.get(pos).isPlayerLight());
        }
    }
    
    /**
     * Places a light source at the given position
     * @param level The world level
     * @param pos Position for the light
     * @param lightLevel Light level (0-15)
     * @param isPlayerLight Whether this is a player-related light
     * @param entity Optional entity associated with the light
     * @param isOffhandLight Whether this is from the player's offhand
     * @param isMainhandLight Whether this is from the player's mainhand
     */
    public void placeLight(Level level, BlockPos pos, int lightLevel, boolean isPlayerLight, Entity entity, boolean isOffhandLight, boolean isMainhandLight) {
        // Levels above 15 are cut to 15. Zero, negative values and a null position place nothing.
        lightLevel = clampLightLevel(lightLevel);
        
        if (lightLevel <= 0 || pos == null) {
            return;
        }
        
        // If this is an entity and it's being picked up, don't place a light
        if (entity != null && pendingPickupEntities.contains(entity)) {
            return;
        }
        
        BlockState state = level.m_8055_(pos);
        boolean isPlantBlock = isPlantBlock(state);
        
        // Determine where to place the light - we never replace plant blocks
        BlockPos lightPos = pos;
        if (isPlantBlock) {
            // Try to find a nearby air block above or to the sides
            lightPos = findNearbyAirBlock(level, pos);
            // findNearbyAirBlock already tested the block directly above first, so this fallback
            // repeats that test.
            if (lightPos == null) {
                // If no nearby air block, skip light placement entirely for plants
                // This maintains plants without replacing them
                lightPos = pos.m_7494_();
                // The plant block itself is never replaced. If the space above is neither empty
                // nor a light block, no light is placed.
                if (!level.m_8055_(lightPos).m_60795_() && !level.m_8055_(lightPos).m_60713_(Blocks.f_152480_)) {
                    return; // Skip this position if we can't place light without affecting plant
                }
            }
        } else {
            // For non-plant blocks, check if we can place a light
            boolean canPlaceLight = state.m_60795_() || state.m_60713_(Blocks.f_152480_);
            if (!canPlaceLight) {
                return;
            }
        }
        
        // Only replace if new light is stronger than existing light
        LightSource existing = activeLights.get(lightPos);
        
        // A held light (offhand or mainhand) replaces an existing player light only if it is stronger
        if (existing != null && existing.isPlayerLight() && (isOffhandLight || isMainhandLight)) {
            if (lightLevel <= existing.getLightLevel()) {
                return;
            }
        } else if (existing != null && (existing.isOffhandLight() || existing.isMainhandLight()) && 
                  (isOffhandLight || isMainhandLight)) {
            // A hand light replaces another hand light only if it is stronger
            if (lightLevel <= existing.getLightLevel()) {
                return;
            }
        } else if (existing != null && lightLevel <= existing.getLightLevel()) {
            return; // Don't replace with a weaker light
        }
        
        // A new LightSource is stored with the current time, which restarts the cleanup delay and
        // the transition timing for this position.
        setLightBlock(level, lightPos, lightLevel);
        activeLights.put(lightPos, new LightSource(lightLevel, level.m_46467_(), isPlayerLight, entity, isOffhandLight, isMainhandLight));
        pendingUpdates.add(lightPos);
    }
    
    /**
     * Finds a nearby air block to place light without affecting plants
     * @param level The world level
     * @param center Center position to search from
     * @return A suitable air block position or null if none found
     */
    private BlockPos findNearbyAirBlock(Level level, BlockPos center) {
        // Check positions above, and horizontally adjacent
        BlockPos[] offsets = {
            center.m_7494_(),               // Directly above
            center.m_122012_(),             // North
            center.m_122019_(),             // South
            center.m_122029_(),             // East
            center.m_122024_(),             // West
            center.m_7494_().m_122012_(),   // Diagonal positions
            center.m_7494_().m_122019_(),
            center.m_7494_().m_122029_(),
            center.m_7494_().m_122024_()
        };
        
        // The offsets are tried in the listed order, and the first empty or light-block
        // position wins. The ground-level side positions are preferred over the raised diagonal
        // ones.
        for (BlockPos testPos : offsets) {
            BlockState testState = level.m_8055_(testPos);
            if (testState.m_60795_() || testState.m_60713_(Blocks.f_152480_)) {
                return testPos;
            }
        }
        
        return null;
    }
    
    /**
     * Removes a light source at the given position
     * @param level Current game level
     * @param pos Position of the light source
     */
    public void removeLight(Level level, BlockPos pos) {
        removeLight(level, pos, false);
    }
    
    /**
     * Removes a light source at the given position, with option to force immediate removal
     * @param level Current game level
     * @param pos Position of the light source
     * @param forceImmediate If true, removes light without fade transition
     */
    public void removeLight(Level level, BlockPos pos, boolean forceImmediate) {
        // Remove from active sources
        LightSource source = activeLights.remove(pos);
        
        if (source != null) {
            // If smooth transitions are enabled and we're not forcing immediate removal, transition to 0
            if (enableSmoothTransitions && !forceImmediate && source.getLightLevel() > 0 && !source.isPlayerLight()) {
                // The source is put back as inactive, so activeLights still holds this position
                // until its transition ends.
                startFadeOut(level, pos, source);
            } else {
                // Remove the transition if it exists and clear the block if it's a light block
                transitioningLights.remove(pos);
                
                BlockState current = level.m_8055_(pos);
                // Only a block of this type is cleared. A block that has since been replaced with
                // something else is left as it is.
                if (current.m_60713_(Blocks.f_152480_)) {
                    // Only light blocks are replaced with air
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            
            // Mark for updates
            pendingUpdates.add(pos);
        }
    }
    
    /**
     * Starts fading the light to zero. The source goes back inactive with the current time, so the
     * fade lasts its full duration however long ago the light was placed.
     */
    private void startFadeOut(Level level, BlockPos pos, LightSource source) {
        transitioningLights.put(pos, 0);
        LightSource fading = new LightSource(source.getLightLevel(), level.m_46467_(), source.isPlayerLight(),
                source.getTrackedEntity(), source.isOffhandLight(), source.isMainhandLight());
        fading.setActive(false);
        activeLights.put(pos, fading);
    }

    /**
     * Updates a light block to the specified level
     * @param level Current game level
     * @param pos Position of the light source
     * @param lightLevel New light level (0-15)
     */
    public void setLightBlock(Level level, BlockPos pos, int lightLevel) {
        // Block changes happen only in a client-side level. In any other level this
        // method does nothing.
        lightLevel = clampLightLevel(lightLevel);
        
        // Only client-side light updates
        if (level.f_46443_) {
            BlockState current = level.m_8055_(pos);
            
            if (lightLevel > 0) {
                // Only replace air or existing light blocks
                if (current.m_60795_() || current.m_60713_(Blocks.f_152480_)) {
                    // Only update if the light block doesn't exist or has different level
                    if (!current.m_60713_(Blocks.f_152480_) || current.m_61143_(LightBlock.f_153657_) != lightLevel) {
                        // Update the light block
                        level.m_7731_(pos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, lightLevel), 3);
                    }
                }
                // Don't replace other blocks - we'll find a different location instead
            } else if (lightLevel == 0 && current.m_60713_(Blocks.f_152480_)) {
                // Always restore air block when removing light - we never place lights in plant positions
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }
    
    /**
     * Applies all pending light updates to the world
     * @param level Current game level
     * @param lastPlayerPos Last known player position
     * @param isAscending Whether this cleanup is part of a layer transition
     */
    public void applyLightUpdates(Level level, BlockPos lastPlayerPos, boolean isAscending) {
        // Light-engine updates are queued until this call. The queue is cleared only after a pass
        // in a client-side level.
        if (!pendingUpdates.isEmpty() && level.f_46443_) {
            // When ascending, prioritize updates for positions above the player's previous Y level
            if (isAscending && lastPlayerPos != null) {
                // First, update positions at or above the player's previous Y level
                for (BlockPos pos : pendingUpdates) {
                    // Positions at or above the previous player Y are checked first. Each position
                    // is still checked exactly once across the two loops.
                    if (pos.m_123342_() >= lastPlayerPos.m_123342_()) {
                        level.m_5518_().m_7174_(pos);
                    }
                }
                
                // Then update positions below
                for (BlockPos pos : pendingUpdates) {
                    if (pos.m_123342_() < lastPlayerPos.m_123342_()) {
                        level.m_5518_().m_7174_(pos);
                    }
                }
            } else {
                // Update all changed positions normally
                for (BlockPos pos : pendingUpdates) {
                    level.m_5518_().m_7174_(pos);
                }
            }
            
            pendingUpdates.clear();
        }
    }
    
    /**
     * Does nothing; light cleanup is handled by cleanupLights
     */
    public void removeOldLightPositions(Level level, Set<BlockPos> playerLightPositions, Set<BlockPos> otherPlayerLightPositions, boolean isAscending) {
    }
    
    /**
     * Helper to clamp light values to valid Minecraft range
     */
    private int clampLightLevel(int level) {
        // Example: 20 becomes 15, and -3 becomes 0.
        return Math.max(0, Math.min(MAX_LIGHT_LEVEL, level));
    }
    
    /**
     * Helper to check if a block state is a plant
     */
    private boolean isPlantBlock(BlockState state) {
        // Positions holding any of these blocks are never overwritten. placeLight moves the light
        // to a neighbouring position instead.
        return state.m_60713_(Blocks.f_50359_) || 
               state.m_60713_(Blocks.f_50034_) || 
               state.m_60713_(Blocks.f_50035_) || 
               state.m_60713_(Blocks.f_50360_) ||
               state.m_60713_(Blocks.f_50130_) ||
               state.m_60713_(Blocks.f_50092_) ||
               state.m_60713_(Blocks.f_50249_) ||
               state.m_60713_(Blocks.f_50250_) ||
               state.m_60713_(Blocks.f_50444_) ||
               state.m_60713_(Blocks.f_50189_) ||
               state.m_60713_(Blocks.f_50190_) ||
               state.m_60713_(Blocks.f_50191_) ||
               state.m_60713_(Blocks.f_50196_) ||
               state.m_60713_(Blocks.f_50037_) ||
               state.m_60713_(Blocks.f_50038_) ||
               state.m_60713_(Blocks.f_50575_) ||
               state.m_60713_(Blocks.f_50576_) ||
               state.m_60713_(Blocks.f_50571_) ||
               state.m_60713_(Blocks.f_50570_) ||
               state.m_60713_(Blocks.f_50128_) ||
               state.m_60713_(Blocks.f_50036_) ||
               state.m_60713_(Blocks.f_50111_) ||
               state.m_60713_(Blocks.f_50112_) ||
               state.m_60713_(Blocks.f_50113_) ||
               state.m_60713_(Blocks.f_50114_) ||
               state.m_60713_(Blocks.f_50115_) ||
               state.m_60713_(Blocks.f_50116_) ||
               state.m_60713_(Blocks.f_50117_) ||
               state.m_60713_(Blocks.f_50118_) ||
               state.m_60713_(Blocks.f_50119_) ||
               state.m_60713_(Blocks.f_50120_) ||
               state.m_60713_(Blocks.f_50121_) ||
               state.m_60713_(Blocks.f_50071_) ||
               state.m_60713_(Blocks.f_50070_) ||
               state.m_60713_(Blocks.f_50355_) ||
               state.m_60713_(Blocks.f_50356_) ||
               state.m_60713_(Blocks.f_50357_) ||
               state.m_60713_(Blocks.f_50358_) ||
               state.m_60713_(Blocks.f_50654_) ||
               state.m_60713_(Blocks.f_50693_) ||
               state.m_60713_(Blocks.f_50694_) ||
               state.m_60713_(Blocks.f_50702_) ||
               state.m_60713_(Blocks.f_50704_) ||
               state.m_60713_(Blocks.f_152475_);
    }
    
    // Getters and setters for fields accessed from outside this class
    public Map<Entity, BlockPos> getEntityLights() {
        // Returns the live map, not a copy.
        return entityLights;
    }

    // Getter for pendingPickupEntities
    public Set<Entity> getPendingPickupEntities() {
        return pendingPickupEntities;
    }

    // Method to clear pendingPickupEntities
    public void clearPendingPickupEntities() {
        pendingPickupEntities.clear();
    }

    // Method to put entity lights
    public void putEntityLight(Entity entity, BlockPos pos) {
        entityLights.put(entity, pos);
    }

    /**
     * Returns the live map. Callers that iterate it while calling removeLight must copy it first.
     */
    public Map<BlockPos, LightSource> getActiveLights() {
        return activeLights;
    }

    public Set<BlockPos> getPreservedPlantPositions() {
        return preservedPlantPositions;
    }

    public Map<BlockPos, BlockState> getOriginalBlockStates() {
        return originalBlockStates;
    }

    // Getter for transitioningLights
    public Map<BlockPos, Integer> getTransitioningLights() {
        return transitioningLights;
    }
}
