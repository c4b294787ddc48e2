/*
 * Defines the mod's client config schema as one ForgeConfigSpec built in the static initializer,
 * with general, items and performance sections, and exposes each value through a static getter.
 * The custom light list is stored as "namespace:path=level" strings and parsed into a cached
 * item-to-level map. That cache is rebuilt whenever Forge fires a load or reload event for this
 * spec, and also on demand by getLightItems once it is more than five seconds old. The getters
 * read the live config value on every call, so edits apply without a restart.
 */
package com.example.lightaura;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = DynamicLightingMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class DynamicLightingConfig {
    /**
     * One shared builder used only by the static initializer; each define call adds its entry
     * under whatever section path is currently pushed.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // General Settings
    public static final ForgeConfigSpec.IntValue UPDATE_FREQUENCY;
    public static final ForgeConfigSpec.IntValue CLEANUP_DELAY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PLAYER_LIGHTING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SMOOTH_TRANSITIONS;
    public static final ForgeConfigSpec.BooleanValue ENHANCED_MAINHAND_LIGHTING;
    public static final ForgeConfigSpec.BooleanValue ENHANCED_OFFHAND_LIGHTING;

    // Dropped Item Settings
    public static final ForgeConfigSpec.IntValue DROPPED_ITEM_SCAN_RADIUS;
    public static final ForgeConfigSpec.DoubleValue DROPPED_ITEM_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue MAX_TRACKED_ENTITIES;

    // Custom Light Items
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_LIGHT_ITEMS;

    // Performance Settings
    public static final ForgeConfigSpec.IntValue LIGHT_UPDATE_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue OPTIMIZE_LIGHT_UPDATES;
    public static final ForgeConfigSpec.IntValue TRANSITION_LIGHT_DURATION;

    // Default light items, written into the config as "id=level" entries
    private static final Map<String, Integer> DEFAULT_LIGHT_ITEMS = Map.ofEntries(
            Map.entry("minecraft:torch", 14),
            Map.entry("minecraft:lantern", 15),
            Map.entry("minecraft:soul_lantern", 10),
            Map.entry("minecraft:soul_torch", 10),
            Map.entry("minecraft:glowstone", 15),
            Map.entry("minecraft:sea_lantern", 15),
            Map.entry("minecraft:shroomlight", 15),
            Map.entry("minecraft:glow_ink_sac", 7),
            Map.entry("minecraft:campfire", 15),
            Map.entry("minecraft:soul_campfire", 10),
            Map.entry("minecraft:redstone_torch", 7),
            Map.entry("minecraft:jack_o_lantern", 15),
            Map.entry("minecraft:beacon", 15),
            Map.entry("minecraft:end_rod", 14),
            Map.entry("minecraft:lava_bucket", 15),
            Map.entry("minecraft:glow_berries", 8),
            Map.entry("minecraft:blaze_rod", 10),
            Map.entry("minecraft:magma_block", 13),
            Map.entry("minecraft:ochre_froglight", 15),
            Map.entry("minecraft:verdant_froglight", 15),
            Map.entry("minecraft:pearlescent_froglight", 15)
    );

    static {
        // Opens the "general" section. Every push needs a matching pop before build, which is why
        // each later section switch is written as pop() followed by push().
        BUILDER.comment("=== Light Aura Configuration ===",
                "Configure various lighting behaviors below").push("general");

        // The tick handler uses this value as a modulus on game time, so the lower bound of 1
        // keeps that from dividing by zero. For example, a value of 4 processes ticks 0, 4, 8 and
        // so on.
        UPDATE_FREQUENCY = BUILDER
                .comment("How often lighting updates occur (in ticks)",
                        "Lower values = smoother but more resource intensive",
                        "Default: 1 (every tick)")
                .defineInRange("updateFrequency", 1, 1, 20);

        CLEANUP_DELAY = BUILDER
                .comment("How long lights persist after source is gone (in ticks)",
                        "Higher values = longer fade time",
                        "Default: 3")
                .defineInRange("cleanupDelay", 3, 1, 100);

        ENABLE_PLAYER_LIGHTING = BUILDER
                .comment("Enable dynamic lighting for player-held items",
                        "Set to false to disable all player lighting",
                        "Default: true")
                .define("enablePlayerLighting", true);

        ENABLE_SMOOTH_TRANSITIONS = BUILDER
                .comment("Enable smooth lighting transitions",
                        "Lights will fade in/out gradually instead of appearing instantly",
                        "Default: false (disabled for better performance)")
                .define("enableSmoothTransitions", false);

        ENHANCED_MAINHAND_LIGHTING = BUILDER
                .comment("Enhanced lighting for mainhand items",
                        "Provides additional light coverage when holding items in main hand",
                        "Default: true")
                .define("enhancedMainhandLighting", true);

        ENHANCED_OFFHAND_LIGHTING = BUILDER
                .comment("Enhanced lighting for offhand items",
                        "Provides additional light coverage when holding items in off hand",
                        "Default: true")
                .define("enhancedOffhandLighting", true);

        BUILDER.pop().push("items");

        // The bounds 4 to 64 limit the scan radius handed to the dropped-item handler, since a
        // larger radius means a larger area to search.
        DROPPED_ITEM_SCAN_RADIUS = BUILDER
                .comment("Radius to scan for dropped light-emitting items (in blocks)",
                        "Larger values may impact performance",
                        "Default: 16")
                .defineInRange("droppedItemRadius", 16, 4, 64);

        // This is a fraction of the held brightness rather than a percentage number; 0.7 scales a
        // level-15 item's value by 0.7.
        DROPPED_ITEM_MULTIPLIER = BUILDER
                .comment("Brightness multiplier for dropped items (0.1-1.0)",
                        "Dropped items will be this percentage of their normal brightness",
                        "Default: 0.7 (70% brightness)")
                .defineInRange("droppedItemMultiplier", 0.7, 0.1, 1.0);

        MAX_TRACKED_ENTITIES = BUILDER
                .comment("Maximum number of dropped items to track for lighting",
                        "Higher values may impact performance",
                        "Default: 50")
                .defineInRange("maxTrackedEntities", 50, 10, 200);

        // The default list is generated from DEFAULT_LIGHT_ITEMS. Map.ofEntries gives no fixed
        // iteration order, so the default entries may be written in a different order from run to
        // run.
        CUSTOM_LIGHT_ITEMS = BUILDER
                .comment("Custom light-emitting items (format: modid:item=level)",
                        "Add or modify items that emit light when held or dropped",
                        "Light level must be between 1-15",
                        "Example: minecraft:blaze_rod=10")
                .defineList("customLightItems",
                        DEFAULT_LIGHT_ITEMS.entrySet().stream()
                                .map(e -> e.getKey() + "=" + e.getValue())
                                .collect(Collectors.toList()),
                        entry -> {
                            if (entry instanceof String str) {
                                // An entry is accepted only if it has a lowercase namespace, a
                                // colon, a lowercase path (which may contain '/'), one '=' and a
                                // level from 1 to 15 with no leading zero. "minecraft:torch=14"
                                // passes, while "minecraft:torch=16", "minecraft:torch=07" and
                                // "Minecraft:torch=14" fail.
                                return str.matches("^[a-z0-9_]+:[a-z0-9_/]+=([1-9]|1[0-5])$");
                            }
                            // Non-string list elements are rejected outright.
                            return false;
                        });

        BUILDER.pop().push("performance");

        LIGHT_UPDATE_DISTANCE = BUILDER
                .comment("Maximum distance for light updates (in blocks)",
                        "Lights beyond this distance won't be processed",
                        "Default: 32")
                .defineInRange("lightUpdateDistance", 32, 16, 128);

        OPTIMIZE_LIGHT_UPDATES = BUILDER
                .comment("Enable light update optimizations",
                        "May improve performance at the cost of some lighting accuracy",
                        "Default: true")
                .define("optimizeLightUpdates", true);

        TRANSITION_LIGHT_DURATION = BUILDER
                .comment("Duration of smooth light transitions (in ticks)",
                        "Only used when smooth transitions are enabled",
                        "Default: 5")
                .defineInRange("transitionLightDuration", 5, 1, 20);

        BUILDER.pop();
        // The spec is built only after the last pop, so every section is closed. SPEC is declared
        // further down but is assigned here.
        SPEC = BUILDER.build();
    }

    public static final ForgeConfigSpec SPEC;

    // Cache for parsed light items
    private static Map<Item, Integer> lightItemsCache;
    /**
     * Holds the wall-clock time in milliseconds of the last rebuild, whether that rebuild came
     * from a config event or from getLightItems.
     */
    private static long lastConfigLoadTime = 0;

    @SubscribeEvent
    public static void onConfigLoad(final ModConfigEvent.Loading event) {
        // The identity check keeps load events for any other config from triggering a rebuild.
        if (event.getConfig().getSpec() == SPEC) {
            rebuildLightItemsCache();
        }
    }

    @SubscribeEvent
    public static void onConfigReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            rebuildLightItemsCache();
        }
    }

    /**
     * If the cache was rebuilt at 10000 ms, a call at 15000 ms returns the cached map, while a
     * call at 15001 ms (5001 > 5000) parses the list again. A caller that keeps the returned map
     * holds an old snapshot after any later rebuild.
     */
    public static Map<Item, Integer> getLightItems() {
        // Rebuild cache if it's been more than 5 seconds since last update
        if (lightItemsCache == null || System.currentTimeMillis() - lastConfigLoadTime > 5000) {
            rebuildLightItemsCache();
        }
        return lightItemsCache;
    }

    public static void rebuildLightItemsCache() {
        // The map is filled completely before it is swapped in, so getLightItems never returns a
        // half-built map.
        Map<Item, Integer> newCache = new HashMap<>();

        try {
            for (String entry : CUSTOM_LIGHT_ITEMS.get()) {
                try {
                    // The split limit of 2 keeps any later '=' in the level part: "a:b=1=2" gives
                    // ["a:b", "1=2"], so parseInt throws and the inner catch skips the entry. An
                    // entry with no '=' yields one part and is skipped by the length check.
                    String[] parts = entry.split("=", 2);
                    if (parts.length == 2) {
                        ResourceLocation itemId = new ResourceLocation(parts[0]);
                        // A malformed id makes the ResourceLocation constructor throw, and the
                        // inner catch skips that entry. An entry whose registry lookup returns
                        // null is left out by the check below.
                        Item item = ForgeRegistries.ITEMS.getValue(itemId);
                        int lightLevel = Integer.parseInt(parts[1]);

                        if (item != null && lightLevel >= 1 && lightLevel <= 15) {
                            // When the same item appears more than once, the later entry in the
                            // list overwrites the earlier one.
                            newCache.put(item, lightLevel);
                        }
                    }
                } catch (Exception e) {
                    // Skip invalid entries silently
                }
            }
        } catch (Exception e) {
            // Config not yet loaded; the cache stays empty
        }

        lightItemsCache = Collections.unmodifiableMap(newCache);
        // The timestamp is set even when nothing parsed, so an empty cache is still served for up
        // to five seconds before getLightItems tries again.
        lastConfigLoadTime = System.currentTimeMillis();
    }

    // Convenience getters for commonly used values
    public static int getUpdateFrequency() {
        // Each of these getters reads the spec's current value on every call rather than a copy,
        // so a config reload is visible on the next call.
        return UPDATE_FREQUENCY.get();
    }

    public static int getCleanupDelay() {
        return CLEANUP_DELAY.get();
    }

    public static boolean playerLightingEnabled() {
        return ENABLE_PLAYER_LIGHTING.get();
    }

    public static boolean smoothTransitionsEnabled() {
        return ENABLE_SMOOTH_TRANSITIONS.get();
    }

    public static boolean enhancedMainhandLightingEnabled() {
        return ENHANCED_MAINHAND_LIGHTING.get();
    }

    public static boolean enhancedOffhandLightingEnabled() {
        return ENHANCED_OFFHAND_LIGHTING.get();
    }

    public static int getDroppedItemRadius() {
        return DROPPED_ITEM_SCAN_RADIUS.get();
    }

    public static double getDroppedItemMultiplier() {
        return DROPPED_ITEM_MULTIPLIER.get();
    }

    public static int getMaxTrackedEntities() {
        return MAX_TRACKED_ENTITIES.get();
    }

    public static int getLightUpdateDistance() {
        return LIGHT_UPDATE_DISTANCE.get();
    }

    public static boolean optimizeLightUpdatesEnabled() {
        return OPTIMIZE_LIGHT_UPDATES.get();
    }

    public static int getTransitionLightDuration() {
        return TRANSITION_LIGHT_DURATION.get();
    }
}
