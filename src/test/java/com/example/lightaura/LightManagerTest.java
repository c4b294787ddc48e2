/*
 * Calls LightManager directly on a bare ClientLevel, with no loader, to pin down its rules. For
 * placeLight these are clamping, skipping levels below 1, leaving stone and grass in place, and
 * replacing only with a stronger light. The tests also cover cleanupLights' removal rules and how
 * removeLight and processTransitioningLights fade a light over level time. The light helper reads
 * a position as Game.light does: 0 unless the state is Blocks.f_152480_.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;

/** The rules LightManager's placing, removing and fading rest on, on a bare client level. */
class LightManagerTest {
    private static final Block STONE = new Block();
    private static final Block GRASS = Blocks.f_50035_;
    private final ClientLevel level = new ClientLevel();
    private final LightManager manager = new LightManager();
    private final BlockPos pos = new BlockPos(0, 64, 0);

    private int light(BlockPos at) {
        return level.m_8055_(at).m_60713_(Blocks.f_152480_) ? level.m_8055_(at).m_61143_(LightBlock.f_153657_) : 0;
    }

    @Test
    void placeLightPutsTheLightBlockWithItsLevelOnAirAndClampsIt() {
        // The fourth argument varies across tests: where it is true over grass, the light moves
        // instead of replacing the plant, and the fade test calls such a light a player light.
        manager.placeLight(level, pos, 9, false, null, false, false);
        assertEquals(9, light(pos));
        // 20 is clamped down to the top level, 15.
        manager.placeLight(level, pos.m_7494_(), 20, false, null, false, false);
        assertEquals(15, light(pos.m_7494_()));
        // Levels 0 and -3 place nothing, so only two positions are active.
        manager.placeLight(level, pos.m_122029_(), 0, false, null, false, false);
        manager.placeLight(level, pos.m_122024_(), -3, false, null, false, false);
        assertEquals(Set.of(pos, pos.m_7494_()), manager.getActiveLights().keySet());
        level.m_7731_(pos.m_122012_(), STONE.m_49966_(), 3);
        manager.placeLight(level, pos.m_122012_(), 9, false, null, false, false);
        // A stone block there is left in place, not replaced by the light.
        assertTrue(level.m_8055_(pos.m_122012_()).m_60713_(STONE));
    }

    @Test
    void placeLightNeverReplacesAPlant() {
        level.m_7731_(pos, GRASS.m_49966_(), 3);
        // The grass stays, and the light lands at pos.m_7494_() with the full 12.
        manager.placeLight(level, pos, 12, true, null, false, false);
        assertTrue(level.m_8055_(pos).m_60713_(GRASS));
        assertEquals(12, light(pos.m_7494_()));
        BlockPos covered = new BlockPos(5, 64, 5);
        level.m_7731_(covered, GRASS.m_49966_(), 3);
        level.m_7731_(covered.m_7494_(), STONE.m_49966_(), 3);
        // When pos.m_7494_() is stone, the light goes to covered.m_122012_() instead.
        manager.placeLight(level, covered, 12, true, null, false, false);
        assertEquals(12, light(covered.m_122012_()));

        // Boxed in on every side it tries: no light at all.
        BlockPos boxed = new BlockPos(10, 64, 10);
        level.m_7731_(boxed, GRASS.m_49966_(), 3);
        for (BlockPos side : new BlockPos[] {boxed.m_7494_(), boxed.m_122012_(), boxed.m_122019_(), boxed.m_122029_(),
                boxed.m_122024_(), boxed.m_7494_().m_122012_(), boxed.m_7494_().m_122019_(),
                boxed.m_7494_().m_122029_(), boxed.m_7494_().m_122024_()}) {
            level.m_7731_(side, STONE.m_49966_(), 3);
        }
        manager.placeLight(level, boxed, 12, true, null, false, false);
        // No entry is recorded when no candidate position is free.
        assertFalse(manager.getActiveLights().containsKey(boxed));
        assertTrue(level.m_8055_(boxed).m_60713_(GRASS));
    }

    @Test
    void aWeakerOrEqualLightNeverReplacesAStrongerOne() {
        // An equal level 12 with the last flag true and a weaker 10 both leave the first light and
        // its flags as they were.
        manager.placeLight(level, pos, 12, true, null, false, false);
        manager.placeLight(level, pos, 12, true, null, false, true);
        manager.placeLight(level, pos, 10, true, null, true, false);
        assertEquals(12, light(pos));
        assertFalse(manager.getActiveLights().get(pos).isMainhandLight());
        // Only a strictly higher level, 13, replaces it and takes on the mainhand flag; an equal
        // 13 afterwards keeps that flag.
        manager.placeLight(level, pos, 13, true, null, false, true);
        assertEquals(13, light(pos));
        assertTrue(manager.getActiveLights().get(pos).isMainhandLight());
        manager.placeLight(level, pos, 13, true, null, true, false);
        assertTrue(manager.getActiveLights().get(pos).isMainhandLight());
    }

    /**
     * Wraps cleanupLights with empty sets for the other in-use groups and fixed values, so the
     * calls here differ only in the in-use set, the delay and the optimize flag.
     */
    private void cleanup(BlockPos playerPos, Set<BlockPos> inUse, int cleanupDelay, boolean optimize) {
        manager.cleanupLights(level, playerPos, false, inUse, Set.of(), Set.of(), Set.of(), cleanupDelay, 5, 16,
                optimize, false);
    }

    @Test
    void cleanupRemovesUnusedPlayerLightsAtOnceFarLightsWhenOptimizedAndPickedUpItemsLights() {
        ItemEntity item = new ItemEntity(level, 0.5, 64, 3.5, ItemStack.EMPTY);
        BlockPos itemLight = new BlockPos(0, 65, 3);
        BlockPos far = new BlockPos(20, 64, 0);
        manager.setEnableSmoothTransitions(false);
        manager.placeLight(level, pos, 14, true, null, false, false);
        manager.placeLight(level, pos.m_7494_(), 14, true, null, false, false);
        manager.placeLight(level, itemLight, 9, false, item, false, false);
        manager.placeLight(level, far, 9, false, null, false, false);

        // pos.m_7494_() is a player light missing from the in-use set, so it goes at once despite
        // delay 100; the item's light and the far light are not player lights and stay. The far
        // light, 20 blocks away, goes only once optimize is true.
        cleanup(pos, Set.of(pos), 100, false);
        assertEquals(Set.of(pos, itemLight, far), manager.getActiveLights().keySet());
        cleanup(pos, Set.of(pos), 100, true);
        assertEquals(Set.of(pos, itemLight), manager.getActiveLights().keySet());
        assertEquals(0, light(far));
        // Marking the item as picked up removes the light placed for it at the next cleanup, not
        // at once.
        manager.addPendingPickupEntity(item);
        cleanup(pos, Set.of(pos), 100, true);
        assertEquals(Set.of(pos), manager.getActiveLights().keySet());
        assertEquals(0, light(itemLight));
    }

    @Test
    void withSmoothTransitionsOnlyAnUnforcedNonPlayerLightFades() {
        manager.setEnableSmoothTransitions(true);
        BlockPos player = pos.m_122029_();
        BlockPos forced = pos.m_122024_();
        manager.placeLight(level, pos, 12, false, null, false, false);
        manager.placeLight(level, player, 12, true, null, false, false);
        manager.placeLight(level, forced, 12, false, null, false, false);
        // Level time advances 30 ticks before removal; the 6 seen two ticks after removal shows
        // the fade is timed from the removal, not from placement.
        for (int i = 0; i < 30; i++) level.tickTime();
        manager.removeLight(level, pos);
        manager.removeLight(level, player);
        // The true flag forces an immediate removal, even for a non-player light.
        manager.removeLight(level, forced, true);
        assertEquals(0, light(player));
        assertEquals(0, light(forced));
        assertEquals(12, light(pos));

        level.tickTime();
        level.tickTime();
        manager.processTransitioningLights(level, true, 4, false);
        // Two ticks into a four-tick fade, 12 becomes 6, as a linear fade gives: 12 x (4 - 2) / 4.
        assertEquals(6, light(pos));
        level.tickTime();
        level.tickTime();
        manager.processTransitioningLights(level, true, 4, false);
        assertEquals(0, light(pos));
        // At four ticks the light reaches 0 and leaves both the active and the transitioning maps.
        assertTrue(manager.getActiveLights().isEmpty());
        assertTrue(manager.getTransitioningLights().isEmpty());
    }
}
