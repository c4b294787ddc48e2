/*
 * Tests the lights given by dropped ItemEntity objects, set up through Game. The level is the
 * item's level times droppedItemMultiplier, cut to a whole number: 15 x 0.7 = 10.5 gives 10. The
 * tests check that lights follow a moved item, leave a trail after a long jump and vanish on
 * pickup. They also cover the entity limit and radius, fading when smooth transitions are on, and
 * removal by distance and by cleanupDelay.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

/** Jobs 4 to 6: dropped items glow, fade with smooth transitions, and the distance and cleanup rules. */
class DroppedItemTest {
    @TempDir
    Path runDir;

    @Test
    void aDroppedLightItemGlowsFollowsTheItemAndGoesWhenPickedUp() throws Exception {
        Game game = Game.start(runDir);
        ItemEntity glowstone = game.drop(Game.GLOWSTONE, 4.5, 4.5);
        game.drop(Game.TORCH, -4.5, 4.5);
        // A newly dropped item gives no light on its first tick; the lights appear on the second.
        game.tick(1);
        assertEquals(0, game.light(4, 65, 4));
        game.tick(1);
        // Glowstone 15 x 0.7 gives 10 one block up and at the item, 8 around it; a torch gives 9 alone.
        assertEquals(10, game.light(4, 65, 4));
        assertEquals(10, game.light(4, 64, 4));
        assertEquals(8, game.light(3, 64, 5));
        // The torch's 14 x 0.7 = 9.8 is cut to 9, and an item at x -4.5 sits in block -5, so its
        // only light is at (-5, 65, 4).
        assertEquals(9, game.light(-5, 65, 4));
        assertEquals(1, game.lights().keySet().stream().filter(p -> p.getX() < 0).count());

        // After a one-block move and two ticks, nothing is left at the old places and the whole
        // pattern has shifted to x 5.
        glowstone.setPos(5.5, 64, 4.5);
        game.tick(2);
        assertEquals(0, game.light(4, 65, 4));
        assertEquals(0, game.light(3, 64, 5));
        assertEquals(10, game.light(5, 65, 4));
        assertEquals(8, game.light(6, 64, 5));

        // The pickup event clears the light without waiting for a tick.
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(game.player, glowstone));
        assertEquals(0, game.light(5, 65, 4));
        glowstone.discard();
        // Once the item is discarded, four ticks remove whatever remained on the positive-x side.
        game.tick(4);
        assertEquals(0, game.lights().keySet().stream().filter(p -> p.getX() > 0).count());
    }

    @Test
    void brightnessRulesOfDroppedItems() throws Exception {
        Game game = Game.start(runDir, "droppedItemMultiplier = 0.1");
        game.drop(Game.REDSTONE_TORCH, -4.5, -4.5);
        game.tick(2);
        // 7 x 0.1 is kept at 1.
        assertEquals(1, game.light(-5, 65, -5));

        game.configure("droppedItemMultiplier = 1.0");
        ItemEntity glowstone = game.drop(Game.GLOWSTONE, 4.5, 4.5);
        game.drop(Game.TORCH, 8.5, 8.5);
        game.tick(2);
        // 14 or more: the ring at 2 less and a light two up at 3 less.
        assertEquals(15, game.light(4, 65, 4));
        assertEquals(13, game.light(5, 64, 5));
        assertEquals(12, game.light(4, 66, 4));
        assertEquals(11, game.light(8, 66, 8));
        // The light two up follows the item too.
        glowstone.setPos(5.5, 64, 4.5);
        game.tick(2);
        assertEquals(0, game.light(4, 66, 4));
        assertEquals(12, game.light(5, 66, 4));
    }

    @Test
    void aFastItemLeavesATrail() throws Exception {
        Game game = Game.start(runDir);
        ItemEntity torch = game.drop(Game.TORCH, 4.5, 4.5);
        game.tick(2);
        // This is an eight-block jump along z between updates: the trail lights sit two blocks
        // apart at z 2, 0 and -2, the old spot at z 4 is cleared, and the new spot holds 9.
        torch.setPos(4.5, 64, -3.5);
        game.tick(2);
        // 14 x 0.7 x 0.6 gives 5, at three points along the way and above them.
        assertEquals(5, game.light(4, 64, 2));
        assertEquals(5, game.light(4, 65, 0));
        assertEquals(5, game.light(4, 64, -2));
        assertEquals(0, game.light(4, 65, 4));
        assertEquals(9, game.light(4, 65, -4));
    }

    @Test
    void onlyMaxTrackedEntitiesItemsWithinTheRadiusAreLit() throws Exception {
        Game game = Game.start(runDir, "maxTrackedEntities = 10", "droppedItemRadius = 8");
        // Twelve torches run from x -5.5 to 5.5 at z 2.5, all within radius 8 of the player at
        // (0.5, 0.5); the thirteenth, at (10.5, 10.5), is about 14.1 blocks away. Each torch gives
        // one light block, so a total of 10 means ten items are lit and the far one is not.
        for (int i = 0; i < 12; i++) game.drop(Game.TORCH, -5.5 + i, 2.5);
        game.drop(Game.TORCH, 10.5, 10.5);
        game.tick(2);
        assertEquals(10, game.lights().size());
        assertEquals(0, game.light(10, 65, 10));
    }

    @Test
    void smoothTransitionsFadeDroppedItemLightsButNotPlayerLights() throws Exception {
        Game game = Game.start(runDir, "enableSmoothTransitions = true", "transitionLightDuration = 10");
        game.player.setMainHand(new ItemStack(Game.TORCH));
        ItemEntity glowstone = game.drop(Game.GLOWSTONE, 4.5, 4.5);
        game.tick(4);
        glowstone.discard();
        game.tick(2);
        // Two ticks after the discard, the ring light at (3, 64, 4) still shows its full 8; it
        // then falls to 7, 4 and 0 over the next ten ticks.
        assertEquals(8, game.light(3, 64, 4));
        // The player walking on, leaving lights behind, does not cut the fade short.
        game.player.setPos(0.5, 64, -0.5);
        game.tick(2);
        assertEquals(7, game.light(3, 64, 4));
        game.tick(4);
        assertEquals(4, game.light(3, 64, 4));
        game.tick(4);
        assertEquals(0, game.light(3, 64, 4));

        // After a six-block move, the player's old light at (1, 64, 0) is gone after one tick,
        // with no fade.
        game.player.setPos(-5.5, 64, 0.5);
        game.tick(1);
        assertEquals(0, game.light(1, 64, 0));
    }

    @Test
    void farLightsAreRemovedWhenOptimizedAndCleanupDelaySetsHowLongUnusedLightsStay() throws Exception {
        // cleanupDelay 100 keeps unused lights for a while, and radius 64 lets the item at x 20.5
        // be lit although it lies beyond lightUpdateDistance 16.
        Game game = Game.start(runDir, "cleanupDelay = 100", "optimizeLightUpdates = false",
                "lightUpdateDistance = 16", "droppedItemRadius = 64");
        ItemEntity near = game.drop(Game.GLOWSTONE, 4.5, 4.5);
        ItemEntity far = game.drop(Game.GLOWSTONE, 20.5, 0.5);
        game.tick(2);
        near.discard();
        far.discard();
        game.tick(2);
        assertEquals(8, game.light(3, 64, 4));
        assertEquals(8, game.light(19, 64, 0));

        // With optimizing on, the light 19 blocks out goes on the next tick, while the near one,
        // inside 16, stays.
        game.configure("optimizeLightUpdates = true");
        game.tick(1);
        assertEquals(8, game.light(3, 64, 4));
        assertEquals(0, game.light(19, 64, 0));

        // Three ticks have passed since the discard, so a delay of 3 removes the near light on
        // this tick.
        game.configure("cleanupDelay = 3");
        game.tick(1);
        assertEquals(0, game.light(3, 64, 4));
    }
}
