/*
 * Mod entry point that registers the client config and, on the client only, adds one event handler
 * to the Forge bus during client setup. ClientEventHandler owns a LightManager plus the player and
 * dropped-item handlers, and drives them from the end of each client tick. On each processed tick
 * it updates held-item lighting, scans dropped items on a slower interval, advances transitions,
 * prunes lights and then applies pending updates. Logging out clears all lights and the remembered
 * position, and picking up an item removes that entity's light.
 */
package com.example.lightaura;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(DynamicLightingMod.MOD_ID)
public class DynamicLightingMod {

    public static final String MOD_ID = "lightaura";
    private static final Logger LOGGER = LogManager.getLogger();

    public DynamicLightingMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, DynamicLightingConfig.SPEC);
        // The nested supplier means the listener lambda is only created and run on the client
        // distribution.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientSetup));
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        // One handler instance serves the whole game session, so its fields carry over between
        // worlds. onPlayerLogout is what resets them.
        MinecraftForge.EVENT_BUS.register(new ClientEventHandler());
        LOGGER.info("Dynamic Lighting (client) initialized for 1.20.1");
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientEventHandler {
        private final LightManager lightManager = new LightManager();
        private final PlayerLightingHandler playerLightingHandler = new PlayerLightingHandler();
        private final DroppedItemLightingHandler droppedItemLightingHandler = new DroppedItemLightingHandler();
        private BlockPos lastPlayerPos;
        private BlockPos lastPlayerHeadPos;

        /**
         * Remembers the setting seen on the previous processed tick, so player lights are cleared
         * once when the option is switched off rather than on every tick.
         */
        private boolean wasPlayerLightingEnabled = true;

        @SubscribeEvent
        public void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            lightManager.cleanupAllLights();
            playerLightingHandler.cleanup();
            // The next world starts with no previous position, as on the first tick.
            lastPlayerPos = null;
        }

        @SubscribeEvent
        public void onItemPickup(EntityItemPickupEvent event) {
            // Acts only when the entity's level is a client-side level.
            if (event.getEntity().m_9236_().f_46443_) {
                ItemEntity itemEntity = event.getItem();
                // The entity is passed to the manager as a pending pickup first, and only then is
                // its light removed.
                lightManager.addPendingPickupEntity(itemEntity);
                lightManager.removeEntityLight(itemEntity);
            }
        }

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Runs once per tick, in the END phase, after the game tick has finished.
            if (event.phase != TickEvent.Phase.END) return;

            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            ClientLevel level = mc.f_91073_;

            if (player == null || level == null) return;

            // Config values are read on each tick, so changes take effect on the next processed
            // tick.
            int updateFrequency = DynamicLightingConfig.getUpdateFrequency();
            int cleanupDelay = DynamicLightingConfig.getCleanupDelay();
            int dropRadius = DynamicLightingConfig.getDroppedItemRadius();
            double dropMult = DynamicLightingConfig.getDroppedItemMultiplier();
            int maxTracked = DynamicLightingConfig.getMaxTrackedEntities();
            int lightDistance = DynamicLightingConfig.getLightUpdateDistance();
            int transitionDuration = DynamicLightingConfig.getTransitionLightDuration();
            boolean smoothTransitions = DynamicLightingConfig.smoothTransitionsEnabled();
            boolean enhancedMain = DynamicLightingConfig.enhancedMainhandLightingEnabled();
            boolean enhancedOff = DynamicLightingConfig.enhancedOffhandLightingEnabled();
            boolean optimizeUpdates = DynamicLightingConfig.optimizeLightUpdatesEnabled();
            boolean playerLightingOffsets = true;
            boolean enablePlayerLighting = DynamicLightingConfig.playerLightingEnabled();

            lightManager.setEnableSmoothTransitions(smoothTransitions);

            // Process on the update interval, or every tick while the player is moving vertically
            boolean force = level.m_46467_() % updateFrequency == 0;
            // Vertical movement overrides the interval. A cooldown of 3 forces three more
            // processed ticks, decreasing by 1 on each tick until it reaches 0.
            if (playerLightingHandler.isAscending() || playerLightingHandler.getVerticalMoveCooldown() > 0) {
                force = true;
                if (playerLightingHandler.getVerticalMoveCooldown() > 0) {
                    playerLightingHandler.setVerticalMoveCooldown(playerLightingHandler.getVerticalMoveCooldown() - 1);
                }
            }
            if (!force) return;

            BlockPos feetPos = player.m_20183_();
            // lastPlayerPos holds the feet position from the last processed tick, not the last
            // game tick. It is null on the first tick and after a logout.
            playerLightingHandler.detectVerticalMovement(player, feetPos, lastPlayerPos);
            playerLightingHandler.detectPlayerDigging(mc);

            // Lights are cleared only on the change from enabled to disabled. Switching back on
            // just updates the flag, and lights reappear through the normal update below.
            if (!enablePlayerLighting && wasPlayerLightingEnabled) {
                playerLightingHandler.clearAllPlayerLights(lightManager, level);
                wasPlayerLightingEnabled = false;
            } else if (enablePlayerLighting && !wasPlayerLightingEnabled) {
                wasPlayerLightingEnabled = true;
            }

            if (enablePlayerLighting) {
                playerLightingHandler.updatePlayerLightLevels(player);
                playerLightingHandler.handlePlayerLighting(level, player, feetPos, lightManager, playerLightingOffsets, enhancedMain, enhancedOff);
            }

            // This check only runs on ticks that were already allowed through above. With
            // updateFrequency 1, dropped items are scanned every 2 ticks; with 4, every 8.
            if (level.m_46467_() % (updateFrequency * 2) == 0) {
                droppedItemLightingHandler.handleDroppedItemLighting(level, player, lightManager, dropRadius, maxTracked, dropMult);
            }

            if (smoothTransitions) {
                lightManager.processTransitioningLights(level, smoothTransitions, transitionDuration, playerLightingHandler.isAscending());
            }

            // Cleanup is given all four of the player handler's position sets, along with the
            // delay, distance and transition settings.
            lightManager.cleanupLights(
                    level,
                    feetPos,
                    playerLightingHandler.isAscending(),
                    playerLightingHandler.getPlayerLightPositions(),
                    playerLightingHandler.getOffhandLightPositions(),
                    playerLightingHandler.getMainhandLightPositions(),
                    playerLightingHandler.getTallGrassLightPositions(),
                    cleanupDelay,
                    transitionDuration,
                    lightDistance,
                    optimizeUpdates,
                    smoothTransitions
            );

            // The previous position is passed here before it is overwritten below.
            lightManager.applyLightUpdates(level, lastPlayerPos, playerLightingHandler.isAscending());
            lastPlayerPos = feetPos;
            lastPlayerHeadPos = BlockPos.m_274446_(player.m_146892_());
        }
    }
}
