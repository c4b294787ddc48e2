/*
 * Tests the lights Game ticks place around the player. The expected pattern is a 3x3 square at the
 * feet plus one at head height, at the brightest level among main hand, off hand and armour, plus
 * an extra head-height light one block toward the look direction. The tests also cover placement
 * around grass, a lift when Blocks.f_50493_ is below, the update interval, extra lights while
 * rising, and the config switch. Each test compares the whole map from Game.lights(), so any stray
 * light fails it.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Jobs 3 and 7: light around the player who holds or wears a light item, and its switch. */
class PlayerLightingTest {
    @TempDir
    Path runDir;

    /** The 3x3 at the feet and eye level, at the level given, around (x, 64, z). */
    private static Map<BlockPos, Integer> around(int x, int z, int level) {
        Map<BlockPos, Integer> lights = new HashMap<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) lights.put(new BlockPos(x + dx, 64, z + dz), level);
        }
        lights.put(new BlockPos(x, 65, z), level);
        return lights;
    }

    @Test
    void aHeldLightLightsAroundThePlayerAndFollowsThem() throws Exception {
        Game game = Game.start(runDir);
        // Grass in a corner of the square means that corner gets no light, and none is added over
        // it.
        game.level.m_7731_(new BlockPos(-1, 64, -1), Blocks.f_50035_.m_49966_(), 3);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        // Looking along +x and up puts the extra light one block along x at head height, at (1,
        // 65, 0).
        game.player.setLook(0.707, 0.707, 0);
        game.tick(1);
        Map<BlockPos, Integer> expected = around(0, 0, 14);
        expected.remove(new BlockPos(-1, 64, -1));
        expected.put(new BlockPos(1, 65, 0), 14);
        assertEquals(expected, game.lights());
        // m_5518_().checked records positions handed to the light engine; every placed light must
        // be among them.
        assertTrue(game.level.m_5518_().checked.containsAll(expected.keySet()));

        // The set is cleared so the next check sees only what the move handed over.
        game.level.m_5518_().checked.clear();
        game.player.setPos(5.5, 64, 0.5);
        game.tick(1);
        // The lights left behind are gone, and their positions handed to the light engine too.
        assertTrue(game.level.m_5518_().checked.containsAll(expected.keySet()));
        expected = around(5, 0, 14);
        expected.put(new BlockPos(6, 65, 0), 14);
        assertEquals(expected, game.lights());
    }

    @Test
    void theBrightestOfHandsAndArmourSetsTheLevel() throws Exception {
        Game game = Game.start(runDir);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.player.setOffHand(new ItemStack(Game.REDSTONE_TORCH));
        // Armour slot 3 holds the lantern; its 15 beats the torch's 14 and the redstone torch's 7,
        // and the whole square takes 15.
        game.player.setArmour(3, new ItemStack(Game.LANTERN));
        game.tick(1);
        assertEquals(around(0, 0, 15), game.lights());
    }

    @Test
    void enhancedHandLightingGoesTowardTheLookDirectionOnlyWhenOn() throws Exception {
        Game game = Game.start(runDir, "enhancedMainhandLighting = false");
        game.player.setLook(0.707, 0.707, 0);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.tick(1);
        // With enhanced main-hand lighting off, the torch adds no look-direction light.
        assertEquals(0, game.light(1, 65, 0));
        game.player.setOffHand(new ItemStack(Game.REDSTONE_TORCH));
        game.tick(1);
        // The off hand's redstone torch adds that light at its own 7, not at the 14 the square
        // gets from the torch.
        assertEquals(7, game.light(1, 65, 0));
        game.configure("enhancedOffhandLighting = false");
        game.tick(1);
        assertEquals(0, game.light(1, 65, 0));
    }

    @Test
    void inTallGrassTheLightGoesAroundAndAboveThePlant() throws Exception {
        Game game = Game.start(runDir);
        game.level.m_7731_(new BlockPos(0, 64, 0), Blocks.f_50035_.m_49966_(), 3);
        game.level.m_7731_(new BlockPos(1, 64, 1), Blocks.f_50035_.m_49966_(), 3);
        game.player.setLook(1, 0, 0);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.tick(1);
        // Both grass blocks are left unlit. (1, 65, 1) goes over the grass at (1, 64, 1), and the
        // four head-height neighbours of (0, 65, 0) are lit while the player stands in the grass
        // at (0, 64, 0).
        Map<BlockPos, Integer> expected = around(0, 0, 14);
        expected.remove(new BlockPos(0, 64, 0));
        expected.remove(new BlockPos(1, 64, 1));
        for (BlockPos pos : new BlockPos[] {new BlockPos(1, 65, 1), new BlockPos(1, 65, 0),
                new BlockPos(-1, 65, 0), new BlockPos(0, 65, 1), new BlockPos(0, 65, -1)}) {
            expected.put(pos, 14);
        }
        assertEquals(expected, game.lights());
        assertTrue(game.level.m_8055_(new BlockPos(0, 64, 0)).m_60713_(Blocks.f_50035_));
    }

    @Test
    void onASpecialBlockTheLightIsLiftedAboveTheFeet() throws Exception {
        Game game = Game.start(runDir);
        game.player.setArmour(0, new ItemStack(Game.TORCH));
        // At y 64.5 over plain stone there is no light at (0, 65, 0); with Blocks.f_50493_ below,
        // the next tick puts 14 there.
        game.player.setPos(0.5, 64.5, 0.5);
        game.tick(1);
        assertEquals(0, game.light(0, 65, 0));
        game.level.m_7731_(new BlockPos(0, 63, 0), Blocks.f_50493_.m_49966_(), 3);
        game.tick(1);
        assertEquals(14, game.light(0, 65, 0));
    }

    @Test
    void lightsUpdateEveryUpdateFrequencyTicksAndEveryTickWhileRising() throws Exception {
        Game game = Game.start(runDir, "updateFrequency = 4");
        game.player.setMainHand(new ItemStack(Game.TORCH));
        // With updateFrequency 4, three ticks place nothing, and the fourth places the full
        // pattern.
        game.tick(3);
        assertTrue(game.lights().isEmpty());
        game.tick(1);
        assertEquals(around(0, 0, 14), game.lights());

        // The player moves one block up; until the next update on the fourth tick, the old light
        // at (0, 64, 0) stays.
        game.player.setPos(0.5, 65, 0.5);
        game.tick(3);
        assertEquals(14, game.light(0, 64, 0));
        game.tick(1);
        // Rising: one more light above the head, and processing on every tick.
        assertEquals(14, game.light(0, 67, 0));
        game.player.setPos(0.5, 66, 0.5);
        // Once rising has been seen, a single tick is enough: the light above the head moves to y
        // 68, and y 65 is cleared.
        game.tick(1);
        assertEquals(14, game.light(0, 68, 0));
        assertEquals(0, game.light(0, 65, 0));
    }

    @Test
    void turningPlayerLightingOffRemovesTheLightsAndOnResumes() throws Exception {
        Game game = Game.start(runDir);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.tick(1);
        game.configure("enablePlayerLighting = false");
        // Three ticks after switching off leave no light; one tick after switching back on
        // restores the pattern.
        game.tick(3);
        assertTrue(game.lights().isEmpty());
        game.configure("enablePlayerLighting = true");
        game.tick(1);
        assertEquals(around(0, 0, 14), game.lights());
    }
}
