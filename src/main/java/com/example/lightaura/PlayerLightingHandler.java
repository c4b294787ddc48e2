package com.example.lightaura;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * PlayerLightingHandler -- manages lighting sources that are tied to the player entity.
 *
 * Responsibilities:
 * 1. Looks at the player's mainhand/offhand items and worn armor and computes light levels.
 * 2. Figures out which candidate block positions near the player should be lit.
 * 3. Places/removes light blocks at those positions via LightManager.
 * 4. Tracks upward movement so an extra light can be placed above the player's head.
 * 5. Handles tall grass: instead of lighting at the player's feet,
 * it lights around and above the grass blocks.
 *
 * Three separate light states exist:
 * mainhand -- light from item in main hand
 * offhand  -- light from item in off hand
 * player   -- maximum of all held/worn items
 *
 * Each state has its own set of block positions.
 */
public class PlayerLightingHandler {
    // === Current light levels (0-15) for each hand/source ===
    private int playerLightLevel     = 0; // ambient level = max of all items held/worn
    private int mainHandLightLevel   = 0; // light from the item in the main hand
    private int offHandLightLevel    = 0; // light from the item in the off hand

    private boolean isPlayerDigging  = false; // true while the player is mining/attacking
    private long    lastDiggingTime  = 0;     // game tick when digging started

    private boolean isAscending      = false; // set on upward movement, cleared after more than 3 ticks without vertical movement
    private long    lastVerticalMoveTime = 0; // game tick of last vertical movement
    private int     verticalMoveCooldown = 0; // set to 5 on upward movement

    // === Block positions currently holding light, keyed by hand source ===
    private final Set<BlockPos> playerLightPositions   = new HashSet<>();
    private final Set<BlockPos> offhandLightPositions  = new HashSet<>();
    private final Set<BlockPos> mainhandLightPositions = new HashSet<>();
    private final Set<BlockPos> tallGrassLightPositions = new HashSet<>();

    private static final int MAX_LIGHT_LEVEL = 15; // Minecraft's maximum light emission value

    /** Detects if the player moved vertically this tick and updates the ascending flag. */
    public void detectVerticalMovement(Player player, BlockPos currentPos, BlockPos lastPlayerPos) {
        // Without a previous position, nothing changes, so the first tick after a reset keeps
        // whatever flag was set.
        if (lastPlayerPos != null) {
            boolean movingVertically = currentPos.m_123342_() != lastPlayerPos.m_123342_();
            boolean movingUpward = currentPos.m_123342_() > lastPlayerPos.m_123342_();

            if (movingVertically) {
                // Time is read from the player's own level, so ticks are comparable only while the
                // player stays in the same level.
                lastVerticalMoveTime = player.m_9236_().m_46467_();
                if (movingUpward) {
                    isAscending = true;
                    // Nothing in this class counts the cooldown down; it stays at 5 until set
                    // through setVerticalMoveCooldown or reset by cleanup. Downward movement
                    // refreshes the move time but never sets the flag or the cooldown.
                    verticalMoveCooldown = 5;
                }
            } else {
                // The ascending flag survives up to 3 ticks of level movement after the last
                // vertical change, so a jump's apex or a step between stairs does not drop the
                // extra head light at once.
                long timeSinceVerticalMove = player.m_9236_().m_46467_() - lastVerticalMoveTime;
                // With a last move at tick 100, the flag is still set at tick 103 and clears at
                // tick 104 or later, if this method is called then.
                if (timeSinceVerticalMove > 3) {
                    isAscending = false;
                }
            }
        }
    }

    /** Tracks whether the player is currently mining or attacking a block. Stores tick time when digging starts. */
    public void detectPlayerDigging(Minecraft mc) {
        // Digging is false when there is no game mode; the start time is stored only on the
        // rising edge, so holding the button keeps the first tick.
        boolean digging = mc.f_91072_ != null && mc.f_91072_.m_105296_();

        if (digging && !isPlayerDigging) {
            // Assumes the client level is non-null whenever digging is true.
            lastDiggingTime = mc.f_91073_.m_46467_();
        }

        isPlayerDigging = digging;
    }

    /**
     * Scans player's mainhand, offhand, and all worn armor to compute light levels for each.
     * Armor contributes to the ambient 'playerLightLevel' but has no separate light source entry.
     */
    public void updatePlayerLightLevels(Player player) {
        playerLightLevel = 0;
        mainHandLightLevel = 0;
        offHandLightLevel = 0;

        // Main and offhand levels stay separate so each hand can have its own positions;
        // playerLightLevel is the largest of both hands and every armor piece.
        mainHandLightLevel = getLightLevel(player.m_21205_());
        playerLightLevel = Math.max(playerLightLevel, mainHandLightLevel);

        offHandLightLevel = getLightLevel(player.m_21206_());
        playerLightLevel = Math.max(playerLightLevel, offHandLightLevel);

        for (ItemStack armor : player.m_6168_()) {
            int armorLight = getLightLevel(armor);
            playerLightLevel = Math.max(playerLightLevel, armorLight);
        }

        // Already clamped per item, but clamping again keeps the 0-15 range even if a level is
        // ever set by another path.
        playerLightLevel = clampLightLevel(playerLightLevel);
        mainHandLightLevel = clampLightLevel(mainHandLightLevel);
        offHandLightLevel = clampLightLevel(offHandLightLevel);
    }

    private int getLightLevel(ItemStack stack) {
        if (stack.m_41619_()) {
            return 0;
        }

        Map<Item, Integer> lightItems = DynamicLightingConfig.getLightItems();
        // Items missing from the config map give 0, the same as an empty stack.
        int level = lightItems.getOrDefault(stack.m_41720_(), 0);
        return clampLightLevel(level);
    }

    private int clampLightLevel(int level) {
        return Math.max(0, Math.min(MAX_LIGHT_LEVEL, level));
    }

    /**
     * Rebuilds and places the player's light positions.
     *
     * For each active source (player/mainhand/offhand):
     * - Clears its old position set
     * - Checks if player is in tall grass (needs special position logic)
     * - Checks if player is on a "special" block (lifts the light up 1)
     * - Builds a set of candidate positions around the player
     * - Places light blocks at those positions via LightManager
     */
    public void handlePlayerLighting(Level level, Player player, BlockPos currentPos, LightManager lightManager, boolean enablePlayerLightingOffsets,
                                   boolean enhancedMainhandLighting, boolean enhancedOffhandLighting) {

        // Reset all position sets so we rebuild them fresh each call
        playerLightPositions.clear();
        // Clearing only forgets the positions; light blocks already in the world from the previous
        // call stay unless removed elsewhere, for example by clearAllPlayerLights.
        mainhandLightPositions.clear();
        offhandLightPositions.clear();
        tallGrassLightPositions.clear();

        // Both checks look at the blocks at and around the feet once per call, and their results
        // are shared by all three sources.
        boolean inTallGrass = isPlayerInTallGrass(level, player, currentPos);
        boolean onSpecialBlock = isSpecialBlock(level, currentPos);

        if (playerLightLevel > 0) {
            // In grass the feet position itself is never lit; light goes one block up and to the
            // sides so it does not sit inside the plant.
            if (inTallGrass) {
                // Tall grass: spread light around and above the plant
                addTallGrassLightPositions(level, player, currentPos, playerLightPositions);
            } else {
                // Sets remove duplicates, so the feet position added again by the 3x3 loop below
                // is stored once.
                playerLightPositions.add(currentPos); // directly at feet

                if (enablePlayerLightingOffsets) {
                    // Also place light at eye level
                    BlockPos headPos = BlockPos.m_274446_(player.m_146892_());
                    playerLightPositions.add(headPos);

                    if (isAscending) {
                        // Going up: one more above the head
                        playerLightPositions.add(headPos.m_7494_());
                    }
                }

                // 3x3 area at foot level, skipping plant blocks
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        BlockPos offsetPos = currentPos.m_7918_(x, 0, z);
                        // The centre of the 3x3 is tested too, but the feet position was already
                        // added above, so a plant at the feet still gets light here.
                        if (!isPlantBlock(level.m_8055_(offsetPos))) {
                            playerLightPositions.add(offsetPos);
                        }
                    }
                }

                if (onSpecialBlock) {
                    // Standing on a special block -- lift light 1 above the feet
                    playerLightPositions.add(currentPos.m_7494_());
                }
            }
        }

        // Hand sources are built only when their enhanced option is on; the ambient source above
        // does not depend on these options.
        if (enhancedMainhandLighting && mainHandLightLevel > 0) {
            if (inTallGrass) {
                addTallGrassLightPositions(level, player, currentPos, mainhandLightPositions);
            } else {
                mainhandLightPositions.add(currentPos);

                // Place light in the direction the player is looking
                Vec3 lookVec = player.m_20154_();
                // Rounding each look-vector component gives a neighbour offset of -1, 0 or 1 per
                // axis; looking straight ahead east, (0.97, 0.1, 0.2) rounds to (1, 0, 0), while
                // looking down at (0.5, -0.7, 0.5) gives (1, -1, 1), a diagonal block below the
                // feet.
                BlockPos frontPos = currentPos.m_7918_(
                    (int) Math.round(lookVec.f_82479_),
                    (int) Math.round(lookVec.f_82480_),
                    (int) Math.round(lookVec.f_82481_)
                );

                if (!isPlantBlock(level.m_8055_(frontPos))) {
                    mainhandLightPositions.add(frontPos);
                }

                if (onSpecialBlock) {
                    mainhandLightPositions.add(currentPos.m_7494_()); // lift above special block
                }
            }
        }

        if (enhancedOffhandLighting && offHandLightLevel > 0) {
            if (inTallGrass) {
                addTallGrassLightPositions(level, player, currentPos, offhandLightPositions);
            } else {
                offhandLightPositions.add(currentPos);

                Vec3 lookVec = player.m_20154_();
                BlockPos frontPos = currentPos.m_7918_(
                    (int) Math.round(lookVec.f_82479_),
                    (int) Math.round(lookVec.f_82480_),
                    (int) Math.round(lookVec.f_82481_)
                );

                if (!isPlantBlock(level.m_8055_(frontPos))) {
                    offhandLightPositions.add(frontPos);
                }

                if (onSpecialBlock) {
                    offhandLightPositions.add(currentPos.m_7494_());
                }
            }
        }

        // Place the actual light blocks
        for (BlockPos pos : playerLightPositions) {
            lightManager.placeLight(level, pos, playerLightLevel, true, null, false, false);
        }

        for (BlockPos pos : mainhandLightPositions) {
            lightManager.placeLight(level, pos, mainHandLightLevel, true, null, false, true);
        }

        for (BlockPos pos : offhandLightPositions) {
            lightManager.placeLight(level, pos, offHandLightLevel, true, null, true, false);
        }

        // Nothing in this class adds to tallGrassLightPositions; the grass logic writes into the
        // per-source sets passed in, so this loop only places what other code puts in the set
        // through its getter.
        for (BlockPos pos : tallGrassLightPositions) {
            lightManager.placeLight(level, pos, playerLightLevel, true, null, false, false);
        }
    }

    /** Returns true if the player is in a plant block, below one, or standing on one of a few ground blocks. */
    private boolean isPlayerInTallGrass(Level level, Player player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        BlockState aboveState = level.m_8055_(pos.m_7494_());
        BlockState belowState = level.m_8055_(pos.m_7495_());

        // Plants at the feet or at head height both count, so tall two-block plants are caught
        // from either half.
        boolean inPlant = isPlantBlock(state) || isPlantBlock(aboveState);
        boolean onPlant = isPlantBlock(belowState) ||
                         belowState.m_60713_(Blocks.f_50440_) ||
                         belowState.m_60713_(Blocks.f_152481_);

        return inPlant || onPlant;
    }

    /**
     * Returns true if the block below the player is non-air and one of the blocks
     * (or a plant block) over which the light is lifted by one block.
     */
    private boolean isSpecialBlock(Level level, BlockPos pos) {
        BlockState belowState = level.m_8055_(pos.m_7495_());
        // The first exclusion wins over every listed block, and the non-air test makes air below
        // never special even if it matched a listed block.
        return !belowState.m_60795_() &&
               !belowState.m_60713_(Blocks.f_152480_) &&
               (belowState.m_60713_(Blocks.f_50440_) ||
                belowState.m_60713_(Blocks.f_50493_) ||
                belowState.m_60713_(Blocks.f_50599_) ||
                belowState.m_60713_(Blocks.f_50195_) ||
                belowState.m_60713_(Blocks.f_50093_) ||
                belowState.m_60713_(Blocks.f_152481_) ||
                belowState.m_60713_(Blocks.f_50156_) ||
                belowState.m_60713_(Blocks.f_50030_) ||
                belowState.m_60713_(Blocks.f_50031_) ||
                belowState.m_60713_(Blocks.f_50285_) ||
                belowState.m_60713_(Blocks.f_50125_) ||
                belowState.m_60713_(Blocks.f_50127_) ||
                isPlantBlock(belowState));
    }

    /**
     * Adds light positions for a player standing on/in tall grass.
     * Strategy:
     * - One above the player's feet
     * - Each surrounding non-plant block, or the air above a surrounding plant block
     * - A horizontal cross one block above the player's feet
     */
    private void addTallGrassLightPositions(Level level, Player player, BlockPos currentPos, Set<BlockPos> targetSet) {
        targetSet.add(currentPos.m_7494_()); // above player's feet

        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The centre is left out because its above position is already added before the
                // loop.
                if (x == 0 && z == 0) continue; // skip centre

                BlockPos offsetPos = currentPos.m_7918_(x, 0, z);
                BlockState offsetState = level.m_8055_(offsetPos);

                if (!isPlantBlock(offsetState)) {
                    targetSet.add(offsetPos); // non-plant block gets light directly
                } else {
                    // Block is a plant -- put light one above it if that is air
                    BlockPos aboveOffset = offsetPos.m_7494_();
                    // The raised position is used only when it is air, so the light never replaces
                    // a block sitting on top of the plant.
                    if (level.m_8055_(aboveOffset).m_60795_()) {
                        targetSet.add(aboveOffset);
                    }
                }
            }
        }

        // Horizontal cross of light one block above the feet
        targetSet.add(currentPos.m_7494_().m_122012_());
        targetSet.add(currentPos.m_7494_().m_122019_());
        targetSet.add(currentPos.m_7494_().m_122029_());
        targetSet.add(currentPos.m_7494_().m_122024_());
    }

    /** Returns true if the block state is one of the blocks treated as plants. */
    private boolean isPlantBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50359_) ||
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

    // --- Getters ---

    public int getPlayerLightLevel() {
        return playerLightLevel;
    }

    public boolean isAscending() {
        return isAscending;
    }

    public int getVerticalMoveCooldown() {
        return verticalMoveCooldown;
    }

    public void setVerticalMoveCooldown(int cooldown) {
        this.verticalMoveCooldown = cooldown;
    }

    public Set<BlockPos> getPlayerLightPositions() {
        return playerLightPositions;
    }

    public Set<BlockPos> getOffhandLightPositions() {
        return offhandLightPositions;
    }

    public Set<BlockPos> getMainhandLightPositions() {
        return mainhandLightPositions;
    }

    public Set<BlockPos> getTallGrassLightPositions() {
        return tallGrassLightPositions;
    }

    public boolean isPlayerDigging() {
        return isPlayerDigging;
    }

    public long getLastDiggingTime() {
        return lastDiggingTime;
    }

    /** Resets all state. */
    public void cleanup() {
        playerLightLevel = 0;
        mainHandLightLevel = 0;
        offHandLightLevel = 0;
        isPlayerDigging = false;
        lastDiggingTime = 0;
        isAscending = false;
        lastVerticalMoveTime = 0;
        verticalMoveCooldown = 0;
        playerLightPositions.clear();
        offhandLightPositions.clear();
        mainhandLightPositions.clear();
        tallGrassLightPositions.clear();
    }

    /**
     * Removes all player/hand light blocks from the world, clears position tracking
     * and resets the light levels.
     */
    public void clearAllPlayerLights(LightManager lightManager, Level level) {
        // Merging into one set removes each position once even when several sources shared it.
        Set<BlockPos> allPositions = new HashSet<>();
        allPositions.addAll(playerLightPositions);
        allPositions.addAll(offhandLightPositions);
        allPositions.addAll(mainhandLightPositions);
        allPositions.addAll(tallGrassLightPositions);

        for (BlockPos pos : allPositions) {
            lightManager.removeLight(level, pos, true);
        }

        // Called after per-position removal, so any player lights LightManager still tracks are
        // also removed.
        lightManager.cleanupAllPlayerLights(level);
        playerLightPositions.clear();
        offhandLightPositions.clear();
        mainhandLightPositions.clear();
        tallGrassLightPositions.clear();
        playerLightLevel = 0;
        mainHandLightLevel = 0;
        offHandLightLevel = 0;
    }
}
