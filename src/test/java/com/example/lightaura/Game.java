/*
 * Sets up the game side for each test: four items registered once in static fields, the mod loaded
 * through ModLoader into the test's run directory, a stone floor and the player placed on the
 * client level, and both assigned to mc. Tests then edit the config with configure, advance with
 * tick, add items with drop, and read results with light and lights. Called with config lines,
 * start loads twice, because the edit reads the file that the first load leaves on disk.
 */
package com.example.lightaura;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The game's part for the tests: the mod loaded as the host loads it, a stone floor at y 63 from
 * -16 to 16, and the player standing on it at (0, 64, 0).
 */
final class Game {
    /**
     * These are registered while the class initialises, so once per test run and before any start
     * call loads the mod; ConfigTest's map comparisons expect exactly these four items.
     */
    static final Item TORCH = ForgeRegistries.ITEMS.register("minecraft:torch", new Item());
    static final Item GLOWSTONE = ForgeRegistries.ITEMS.register("minecraft:glowstone", new Item());
    static final Item LANTERN = ForgeRegistries.ITEMS.register("minecraft:lantern", new Item());
    static final Item REDSTONE_TORCH = ForgeRegistries.ITEMS.register("minecraft:redstone_torch", new Item());
    static final Block STONE = new Block();

    final ModLoader loader;
    final Minecraft mc;
    final ClientLevel level = new ClientLevel();
    final LocalPlayer player = new LocalPlayer(level);
    final Path configFile;

    private Game(ModLoader loader, Path runDir) {
        this.loader = loader;
        this.mc = loader.minecraft;
        this.configFile = runDir.resolve("config/lightaura-client.toml");
        // The range -16 to 16 inclusive is 33 blocks each way, giving 1089 floor blocks at y 63;
        // the player at (0.5, 64, 0.5) stands in block (0, 64, 0).
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.m_7731_(new BlockPos(x, 63, z), STONE.m_49966_(), 3);
            }
        }
        player.setPos(0.5, 64, 0.5);
        level.addEntity(player);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
    }

    /** Starts the game with the config file holding the given lines in place of their defaults. */
    static Game start(Path runDir, String... configLines) throws Exception {
        // With lines to apply, a first load writes the config file, edit replaces the matching
        // lines, and the second load below reads the edited file; with no lines, one load is
        // enough.
        if (configLines.length > 0) {
            ModLoader.load(runDir, DynamicLightingMod.class);
            edit(runDir.resolve("config/lightaura-client.toml"), configLines);
        }
        return new Game(ModLoader.load(runDir, DynamicLightingMod.class), runDir);
    }

    /** Constructs the mod and loads its config, but the host never posts the client setup. */
    static Game withoutClientSetup(Path runDir) throws Exception {
        ModLoader loader = ModLoader.construct(runDir, DynamicLightingMod.class);
        loader.loadConfigs();
        return new Game(loader, runDir);
    }

    /** Edits the config file, then the game reloads it. */
    void configure(String... lines) throws Exception {
        edit(configFile, lines);
        // Reloading after the write is what lets the mod see the new values on the next tick.
        loader.reloadConfigs();
    }

    private static void edit(Path file, String... lines) throws Exception {
        String text = Files.readString(file);
        for (String line : lines) {
            // The key is the text before the first " = "; a line without it makes indexOf return
            // -1, and substring then throws.
            String key = line.substring(0, line.indexOf(" = "));
            // (?m) lets ^ and $ match at each line, so every line starting with the key is
            // replaced whole. The replacement escapes backslash before $ because replaceAll treats
            // both specially: a$b becomes a\$b. A key not found in the file leaves the text
            // unchanged.
            text = text.replaceAll("(?m)^" + key + " = .*$", line.replace("\\", "\\\\").replace("$", "\\$"));
        }
        Files.writeString(file, text);
    }

    void tick(int count) {
        for (int i = 0; i < count; i++) mc.runTick();
    }

    ItemEntity drop(Item item, double x, double z) {
        // Items start at y 64 on the floor and sit in the floored block: x 4.5 is block 4, and x
        // -4.5 is block -5.
        ItemEntity entity = new ItemEntity(level, x, 64, z, new ItemStack(item));
        level.addEntity(entity);
        return entity;
    }

    int light(int x, int y, int z) {
        BlockState state = level.m_8055_(new BlockPos(x, y, z));
        // Any other state reads as 0, so 0 means no light block there.
        return state.m_60713_(Blocks.f_152480_) ? state.m_61143_(LightBlock.f_153657_) : 0;
    }

    /** Every light block in the level, by position. */
    Map<BlockPos, Integer> lights() {
        // A fresh map is built on each call, so callers may keep or change it without touching the
        // level.
        Map<BlockPos, Integer> lights = new HashMap<>();
        level.blocks().forEach((pos, state) -> {
            if (state.m_60713_(Blocks.f_152480_)) lights.put(pos, state.m_61143_(LightBlock.f_153657_));
        });
        return lights;
    }
}
