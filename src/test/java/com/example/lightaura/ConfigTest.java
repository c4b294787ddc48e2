/*
 * Checks how the customLightItems list and updateFrequency are read. Game.start writes chosen
 * lines over the defaults, then the raw list, DynamicLightingConfig.getLightItems() and the lights
 * placed on later ticks are compared.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;

/** Job 2: the light-item list from the config file, and the rules of reading it. */
class ConfigTest {
    @TempDir
    Path runDir;

    @Test
    void theTwentyOneDefaultsApplyToANewFile() throws Exception {
        Game.start(runDir);
        // Twenty-one raw entries yield only four map entries, which matches the four items Game
        // registers; an id with no registered item gets no entry.
        assertEquals(21, DynamicLightingConfig.CUSTOM_LIGHT_ITEMS.get().size());
        assertEquals(Map.of(Game.TORCH, 14, Game.GLOWSTONE, 15, Game.LANTERN, 15, Game.REDSTONE_TORCH, 7),
                DynamicLightingConfig.getLightItems());
    }

    @Test
    void theFileDecidesWhichItemsGiveLightAndHowMuch() throws Exception {
        Game game = Game.start(runDir, "customLightItems = ['minecraft:torch=3', 'Minecraft:Torch=5', "
                + "'minecraft:lantern=16', 'minecraft:lantern=0', 'minecraft:glowstone', 'mymod:unknown=9', "
                + "'minecraft:redstone_torch=4', 'minecraft:redstone_torch=11']", "updateFrequency = 500");
        // Of the eight entries written, only four are kept: the capitalised id, the levels 16 and
        // 0, and the entry without '=' are dropped, while an unknown mod id and both
        // redstone_torch entries stay.
        assertEquals(List.of("minecraft:torch=3", "mymod:unknown=9", "minecraft:redstone_torch=4",
                "minecraft:redstone_torch=11"), DynamicLightingConfig.CUSTOM_LIGHT_ITEMS.get());
        // 500 is not kept; it reads back as 1, the default the settings screen shows.
        assertEquals(1, DynamicLightingConfig.getUpdateFrequency());
        // Of the two redstone_torch entries, the later one, 11, wins.
        assertEquals(Map.of(Game.TORCH, 3, Game.REDSTONE_TORCH, 11), DynamicLightingConfig.getLightItems());

        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.player.setOffHand(new ItemStack(Game.LANTERN));
        game.tick(1);
        // The lantern in the off hand is not in the map, so the torch's 3 sets the level.
        assertEquals(3, game.light(0, 64, 0));

        game.configure("customLightItems = ['minecraft:torch=9']");
        game.tick(1);
        assertEquals(9, game.light(0, 64, 0));
    }

    @Test
    void entriesSetOutsideTheValidatorAreSkippedWhenParsed() throws Exception {
        Game.start(runDir);
        // set bypasses the validator; rebuildLightItemsCache still skips an id with a space, a
        // non-numeric level, level 20 and an entry with two '=' signs.
        DynamicLightingConfig.CUSTOM_LIGHT_ITEMS.set(List.of("Bad Id=5", "minecraft:torch=x", "minecraft:torch=20",
                "minecraft:lantern=1=2", "minecraft:glowstone=2"));
        DynamicLightingConfig.rebuildLightItemsCache();
        assertEquals(Map.of(Game.GLOWSTONE, 2), DynamicLightingConfig.getLightItems());
    }

    @Test
    void beforeTheConfigLoadsTheListIsEmpty() throws Exception {
        // Only construct, with no config load, so the map stays empty and no file is written.
        ModLoader.construct(runDir, DynamicLightingMod.class);
        DynamicLightingConfig.rebuildLightItemsCache();
        assertTrue(DynamicLightingConfig.getLightItems().isEmpty());
        assertTrue(Files.notExists(runDir.resolve("config/lightaura-client.toml")));
    }
}
