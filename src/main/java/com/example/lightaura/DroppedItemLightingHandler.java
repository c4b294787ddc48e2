/*
 * Keeps light around dropped item entities near a player, working through a LightManager that
 * holds the entity-to-light map and a pending-pickup set. Each call first removes lights for
 * picked-up or dead entities. It then lights newly seen items within scanRadius. Finally it walks
 * a copy of the light map, laying motion trails and moving lights when an item changes block. The
 * last-position and motion-counter maps persist across calls, so motion is only detected when the
 * same instance handles successive calls.
 */
package com.example.lightaura;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DroppedItemLightingHandler {

    /**
     * The upper bound every light level is clamped to.
     */
    private static final int MAX_LIGHT_LEVEL = 15;
    /**
     * Each entity's position at the previous call, used to measure movement. An entry is set when
     * a light is placed and removed when the entity's tracking is dropped.
     */
    private final Map<Entity, Vec3> lastEntityPositions = new HashMap<>();
    /**
     * Counts consecutive fast-moving calls per item and is reset to 0 when the item slows.
     */
    private final Map<Entity, Integer> entityMotionLightCounter = new HashMap<>();

    public void handleDroppedItemLighting(Level level, Player player, LightManager lightManager,
                                          int scanRadius, int maxTrackedEntities, double droppedItemLightMultiplier) {

        BlockPos playerPos = player.m_20183_();
        // The query box is built from the player's block and scanRadius. The predicate keeps only
        // non-null candidates that pass m_6084_.
        List<ItemEntity> items = level.m_6443_(ItemEntity.class,
                new AABB(playerPos).m_82400_(scanRadius),
                candidate -> candidate != null && candidate.m_6084_());

        // Keeps the first maxTrackedEntities items the query returned. This caps only new
        // placements: items already lit beyond that count stay in the light map and keep being
        // moved below.
        if (items.size() > maxTrackedEntities) {
            items = items.subList(0, maxTrackedEntities);
        }

        Set<Entity> itemsToRemove = new HashSet<>();
        // Lights of dead or picked-up entities are collected first and removed afterwards, to
        // avoid changing the map while iterating it. Every picked-up entity is collected, also
        // one whose light is already gone, so its tracking below is dropped as well.
        itemsToRemove.addAll(lightManager.getPendingPickupEntities());
        for (Map.Entry<Entity, BlockPos> entry : lightManager.getEntityLights().entrySet()) {
            Entity entity = entry.getKey();
            if (!entity.m_6084_()) {
                itemsToRemove.add(entity);
            }
        }

        for (Entity entity : itemsToRemove) {
            lightManager.removeEntityLight(entity);
            // The second pass below no longer sees these entities, so their tracking goes here.
            lastEntityPositions.remove(entity);
            entityMotionLightCounter.remove(entity);
        }
        // Cleared after the removal loop so each queued pickup is processed once.
        lightManager.clearPendingPickupEntities();

        for (ItemEntity item : items) {
            // Only items without a light get one here; items already lit are handled by the pass
            // below.
            if (!lightManager.getEntityLights().containsKey(item)) {
                int light = getLightLevel(item.m_32055_());
                if (light > 0) {
                    // Scales the level by the multiplier, with a floor of 1, and clamps it to 15.
                    // For example, level 14 with a multiplier of 0.7 gives 9.8, which is cast to
                    // 9.
                    light = clampLightLevel((int) Math.max(1, light * droppedItemLightMultiplier));
                    BlockPos pos = item.m_20183_();
                    placeDroppedItemLights(level, lightManager, item, pos, light);
                    // Seeding the position here means the pass below measures zero motion for this
                    // item on this call.
                    lastEntityPositions.put(item, item.m_20182_());
                }
            }
        }

        // Iterates a copy because removeLight and putEntityLight can change the live map during
        // the loop.
        Map<Entity, BlockPos> entityLightsCopy = new HashMap<>(lightManager.getEntityLights());
        for (Map.Entry<Entity, BlockPos> entry : entityLightsCopy.entrySet()) {
            Entity entity = entry.getKey();
            BlockPos pos = entry.getValue();

            // Drops tracking for entities that fail m_6084_ or are in the pending-pickup set at
            // this point, and leaves their lights as they are.
            if (!entity.m_6084_() || lightManager.getPendingPickupEntities().contains(entity)) {
                lastEntityPositions.remove(entity);
                entityMotionLightCounter.remove(entity);
                continue;
            }

            BlockPos newPos = entity.m_20183_();
            Vec3 currentPosition = entity.m_20182_();
            Vec3 lastPosition = lastEntityPositions.get(entity);

            boolean isMoving = false;
            if (lastPosition != null) {
                // Moving more than 0.1 blocks since the previous call counts as motion. Trails are
                // only attempted for an ItemEntity whose light level is nonzero.
                double motionMagnitude = currentPosition.m_82554_(lastPosition);
                isMoving = motionMagnitude > 0.1;

                if (isMoving && entity instanceof ItemEntity itemEntity) {
                    int light = getLightLevel(itemEntity.m_32055_());
                    if (light > 0) {
                        createMotionTrail(level, lightManager, itemEntity, lastPosition, currentPosition, light, droppedItemLightMultiplier);
                    }
                }
            }

            lastEntityPositions.put(entity, currentPosition);

            // The stored light sits one block above the item; relocate it once the item changes block
            if (!newPos.equals(pos.m_7495_())) {
                // Clears the old main light, the one above it and the 3x3 ring one block lower,
                // matching what placeDroppedItemLights sets around the item's block.
                lightManager.removeLight(level, pos, true);
                lightManager.removeLight(level, pos.m_7494_(), true);

                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        lightManager.removeLight(level, pos.m_7918_(x, -1, z), true);
                    }
                }

                // Only ItemEntity instances are relit. For any other entity, and for an item whose
                // level is now 0, the old lights are cleared and none are placed.
                if (entity instanceof ItemEntity itemEntity) {
                    int light = getLightLevel(itemEntity.m_32055_());
                    if (light > 0) {
                        int finalLight = clampLightLevel((int) Math.max(1, light * droppedItemLightMultiplier));
                        placeDroppedItemLights(level, lightManager, itemEntity, newPos, finalLight);
                    }
                }
            }
        }
    }

    /**
     * Empty stacks give 0. Otherwise the result is the configured level for the item, or 0 if it
     * has none, clamped to 0 to 15.
     */
    private int getLightLevel(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        Map<Item, Integer> lightItems = DynamicLightingConfig.getLightItems();
        int level = lightItems.getOrDefault(stack.m_41720_(), 0);
        return clampLightLevel(level);
    }

    private int clampLightLevel(int level) {
        return Math.max(0, Math.min(MAX_LIGHT_LEVEL, level));
    }

    private void placeDroppedItemLights(Level level, LightManager lightManager, ItemEntity item,
                                        BlockPos pos, int lightLevel) {

        // Only this main light, one block above the item's block, is recorded through
        // putEntityLight. The extra lights below are placed with the item but not recorded.
        BlockPos mainLightPos = pos.m_7494_();
        lightManager.placeLight(level, mainLightPos, lightLevel, false, item, false, false);
        lightManager.putEntityLight(item, mainLightPos);

        // At level 10 or more, the eight neighbours get level - 2 and the item's own block gets
        // the full level, each only where m_60795_ passes. For example, level 12 gives neighbours
        // at 10.
        if (lightLevel >= 10) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && z == 0) continue;

                    BlockPos surroundPos = pos.m_7918_(x, 0, z);
                    if (level.m_8055_(surroundPos).m_60795_()) {
                        int surroundLight = Math.max(1, lightLevel - 2);
                        lightManager.placeLight(level, surroundPos, surroundLight, false, item, false, false);
                    }
                }
            }

            if (level.m_8055_(pos).m_60795_()) {
                lightManager.placeLight(level, pos, lightLevel, false, item, false, false);
            }
        }

        // At level 14 or more, one more light goes two blocks above the item's block at level - 3,
        // so 15 gives 12.
        if (lightLevel >= 14) {
            BlockPos abovePos = pos.m_6630_(2);
            if (level.m_8055_(abovePos).m_60795_()) {
                lightManager.placeLight(level, abovePos, Math.max(1, lightLevel - 3), false, item, false, false);
            }
        }
    }

    private void createMotionTrail(Level level, LightManager lightManager, ItemEntity item,
                                   Vec3 lastPos, Vec3 currentPos, int lightLevel, double multiplier) {
        Vec3 motion = currentPos.m_82546_(lastPos);
        double speed = motion.m_82553_();

        // Trails are only laid above 0.3 blocks per call. Slower motion resets the counter, so the
        // next fast stretch starts on an even count and lays lights at once.
        if (speed > 0.3) {
            int motionCounter = entityMotionLightCounter.getOrDefault(item, 0);
            // Only lay trail lights on every other tick of fast motion
            if (motionCounter % 2 == 0) {
                // One point per third of a block, capped at 3: speed 0.5 gives 1 point, 0.8 gives
                // 2, and 1.0 or more gives 3. Points are spaced at i / (n + 1), so 2 points sit at
                // 1/3 and 2/3 of the way.
                int trailPoints = Math.min(3, (int)(speed * 3));

                for (int i = 1; i <= trailPoints; i++) {
                    double ratio = (double) i / (trailPoints + 1);
                    Vec3 trailPos = lastPos.m_82549_(motion.m_82490_(ratio));
                    BlockPos trailBlockPos = BlockPos.m_274446_(trailPos);

                    // Scales by the multiplier and 0.6 with no floor of 1, so the result can be 0
                    // and then nothing is placed: 8 * 0.2 * 0.6 = 0.96 is cast to 0.
                    int trailLight = clampLightLevel((int)(lightLevel * multiplier * 0.6));
                    if (trailLight > 0 && level.m_8055_(trailBlockPos).m_60795_()) {
                        lightManager.placeLight(level, trailBlockPos, trailLight, false, item, false, false);

                        BlockPos aboveTrail = trailBlockPos.m_7494_();
                        if (level.m_8055_(aboveTrail).m_60795_()) {
                            lightManager.placeLight(level, aboveTrail, trailLight, false, item, false, false);
                        }
                    }
                }
            }
            // Increments on every fast call, even and odd, which is what makes only every other
            // call lay lights.
            entityMotionLightCounter.put(item, motionCounter + 1);
        } else {
            entityMotionLightCounter.put(item, 0);
        }
    }
}
