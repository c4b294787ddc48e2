/*
 * Edits the lighting settings through a working copy. The constructor copies every value from
 * DynamicLightingConfig into fields, and the buttons built in m_7856_ change only those fields.
 * Nothing reaches the config until Save & Close writes all twelve values, saves the spec and
 * rebuilds the light-item cache. Cancel and m_7379_ pass parentScreen to m_91152_ without writing,
 * so their edits are dropped. Reset to Default overwrites the fields and rebuilds the widgets so
 * their labels match, but the config stays unchanged until Save & Close.
 */
package com.example.lightaura;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ConfigScreen extends Screen {
    /**
     * Passed to m_91152_ on save, cancel and m_7379_. It may be null, since ConfigKeybind opens
     * this screen with null.
     */
    private final Screen parentScreen;

    /**
     * Working copies of the config values: loadConfigValues fills them and only saveConfigValues
     * writes them back.
     */
    private int updateFrequency;
    private int cleanupDelay;
    private boolean enablePlayerLighting;
    private boolean enableSmoothTransitions;
    private boolean enhancedMainhandLighting;
    private boolean enhancedOffhandLighting;
    private int droppedItemRadius;
    private double droppedItemMultiplier;
    private int maxTrackedEntities;
    private int lightUpdateDistance;
    private boolean optimizeLightUpdates;
    private int transitionLightDuration;

    public ConfigScreen(Screen parentScreen) {
        super(Component.m_237113_("LightAura Configuration"));
        this.parentScreen = parentScreen;
        // Values load here in the constructor, not in m_7856_, so rebuilding the widgets after
        // Reset to Default keeps the reset values instead of rereading the config.
        loadConfigValues();
    }

    private void loadConfigValues() {
        this.updateFrequency = DynamicLightingConfig.getUpdateFrequency();
        this.cleanupDelay = DynamicLightingConfig.getCleanupDelay();
        this.enablePlayerLighting = DynamicLightingConfig.playerLightingEnabled();
        this.enableSmoothTransitions = DynamicLightingConfig.smoothTransitionsEnabled();
        this.enhancedMainhandLighting = DynamicLightingConfig.enhancedMainhandLightingEnabled();
        this.enhancedOffhandLighting = DynamicLightingConfig.enhancedOffhandLightingEnabled();
        this.droppedItemRadius = DynamicLightingConfig.getDroppedItemRadius();
        this.droppedItemMultiplier = DynamicLightingConfig.getDroppedItemMultiplier();
        this.maxTrackedEntities = DynamicLightingConfig.getMaxTrackedEntities();
        this.lightUpdateDistance = DynamicLightingConfig.getLightUpdateDistance();
        this.optimizeLightUpdates = DynamicLightingConfig.optimizeLightUpdatesEnabled();
        this.transitionLightDuration = DynamicLightingConfig.getTransitionLightDuration();
    }

    @Override
    protected void m_7856_() {
        // The left column starts at x 30 and the right column 10 pixels past the centre. Rows step
        // by 22 from y 50, so the sixth row sits at 50 + 5 * 22 = 160.
        int centerX = this.f_96543_ / 2;

        int leftColumn = 30;
        int rightColumn = centerX + 10;
        int buttonWidth = 160;
        int buttonHeight = 18;
        int spacing = 22;
        int currentY = 50;

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Update Freq: " + updateFrequency + " ticks"),
                        button -> {
                            // Cycles through 1 to 20 in steps of one and wraps to 1 at 20 or
                            // above, so a loaded value above 20 also wraps on the first click. The
                            // label is rebuilt because the button keeps its own text.
                            updateFrequency = updateFrequency >= 20 ? 1 : updateFrequency + 1;
                            button.m_93666_(Component.m_237113_("Update Freq: " + updateFrequency + " ticks"));
                        })
                .m_252987_(leftColumn, currentY, buttonWidth, buttonHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Cleanup: " + cleanupDelay + " ticks"),
                        button -> {
                            // Same wrap pattern over 1 to 100.
                            cleanupDelay = cleanupDelay >= 100 ? 1 : cleanupDelay + 1;
                            button.m_93666_(Component.m_237113_("Cleanup: " + cleanupDelay + " ticks"));
                        })
                .m_252987_(leftColumn, currentY + spacing, buttonWidth, buttonHeight)
                .m_253136_());

        // Each CycleButton flips its boolean, and its callback copies the new value into the
        // matching field.
        this.m_142416_(CycleButton.m_168916_(enablePlayerLighting)
                .m_168936_(leftColumn, currentY + spacing * 2, buttonWidth, buttonHeight,
                        Component.m_237113_("Player Lighting"),
                        (button, value) -> enablePlayerLighting = value));

        this.m_142416_(CycleButton.m_168916_(enableSmoothTransitions)
                .m_168936_(leftColumn, currentY + spacing * 3, buttonWidth, buttonHeight,
                        Component.m_237113_("Smooth Transitions"),
                        (button, value) -> enableSmoothTransitions = value));

        this.m_142416_(CycleButton.m_168916_(enhancedMainhandLighting)
                .m_168936_(leftColumn, currentY + spacing * 4, buttonWidth, buttonHeight,
                        Component.m_237113_("Enhanced Mainhand"),
                        (button, value) -> enhancedMainhandLighting = value));

        this.m_142416_(CycleButton.m_168916_(enhancedOffhandLighting)
                .m_168936_(leftColumn, currentY + spacing * 5, buttonWidth, buttonHeight,
                        Component.m_237113_("Enhanced Offhand"),
                        (button, value) -> enhancedOffhandLighting = value));

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Item Radius: " + droppedItemRadius + " blocks"),
                        button -> {
                            // Steps by 2 and wraps to 4 at 64 or above. From an odd value such as
                            // 15 it climbs 17, 19 and so on up to 63 and then 65, before wrapping
                            // to 4.
                            droppedItemRadius = droppedItemRadius >= 64 ? 4 : droppedItemRadius + 2;
                            button.m_93666_(Component.m_237113_("Item Radius: " + droppedItemRadius + " blocks"));
                        })
                .m_252987_(rightColumn, currentY, buttonWidth, buttonHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Item Brightness: " + String.format("%.1f", droppedItemMultiplier)),
                        button -> {
                            // Adds 0.1 and rounds to one decimal to stop floating drift: 0.7 + 0.1
                            // gives 0.7999..., which rounds to 0.8. At 1.0 or above it wraps to
                            // 0.1.
                            droppedItemMultiplier = droppedItemMultiplier >= 1.0 ? 0.1 : Math.round((droppedItemMultiplier + 0.1) * 10.0) / 10.0;
                            button.m_93666_(Component.m_237113_("Item Brightness: " + String.format("%.1f", droppedItemMultiplier)));
                        })
                .m_252987_(rightColumn, currentY + spacing, buttonWidth, buttonHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Max Entities: " + maxTrackedEntities),
                        button -> {
                            // Steps of 10, wrapping to 10 once the value reaches 200.
                            maxTrackedEntities = maxTrackedEntities >= 200 ? 10 : maxTrackedEntities + 10;
                            button.m_93666_(Component.m_237113_("Max Entities: " + maxTrackedEntities));
                        })
                .m_252987_(rightColumn, currentY + spacing * 2, buttonWidth, buttonHeight)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Update Distance: " + lightUpdateDistance),
                        button -> {
                            // Steps of 8 and wraps to 16 at 128 or above: from the default 32 it
                            // goes 40, 48 and on up to 128, then 16.
                            lightUpdateDistance = lightUpdateDistance >= 128 ? 16 : lightUpdateDistance + 8;
                            button.m_93666_(Component.m_237113_("Update Distance: " + lightUpdateDistance));
                        })
                .m_252987_(rightColumn, currentY + spacing * 3, buttonWidth, buttonHeight)
                .m_253136_());

        this.m_142416_(CycleButton.m_168916_(optimizeLightUpdates)
                .m_168936_(rightColumn, currentY + spacing * 4, buttonWidth, buttonHeight,
                        Component.m_237113_("Optimize Updates"),
                        (button, value) -> optimizeLightUpdates = value));

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Transition: " + transitionLightDuration + " ticks"),
                        button -> {
                            // Same 1 to 20 cycle as the update frequency button.
                            transitionLightDuration = transitionLightDuration >= 20 ? 1 : transitionLightDuration + 1;
                            button.m_93666_(Component.m_237113_("Transition: " + transitionLightDuration + " ticks"));
                        })
                .m_252987_(rightColumn, currentY + spacing * 5, buttonWidth, buttonHeight)
                .m_253136_());

        // totalWidth = 85 * 3 + 40 = 295 covers three 85-wide buttons and two 20-pixel gaps. On a
        // 400-wide screen startX is 52, which puts the buttons at 52, 157 and 262; the third
        // button is drawn 10 pixels wider.
        int bottomY = this.f_96544_ - 35;
        int bottomButtonWidth = 85;
        int totalWidth = bottomButtonWidth * 3 + 40;
        int startX = (this.f_96543_ - totalWidth) / 2;

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Save & Close"),
                        button -> {
                            // saveConfigValues catches every exception, so the switch to
                            // parentScreen below happens even when saving fails.
                            saveConfigValues();
                            f_96541_.m_91152_(parentScreen);
                        })
                .m_252987_(startX, bottomY, bottomButtonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Cancel"),
                        button -> f_96541_.m_91152_(parentScreen))
                .m_252987_(startX + bottomButtonWidth + 20, bottomY, bottomButtonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(
                        Component.m_237113_("Reset to Default"),
                        button -> {
                            // Only the fields change here; the config itself is untouched until
                            // Save & Close.
                            resetToDefaults();
                            // Rebuild the widgets so they show the reset values
                            this.m_6575_(f_96541_, f_96543_, f_96544_);
                        })
                .m_252987_(startX + bottomButtonWidth * 2 + 40, bottomY, bottomButtonWidth + 10, 20)
                .m_253136_());
    }

    /**
     * Pushes each field into its config value, then saves the spec and rebuilds the light-item
     * cache.
     */
    private void saveConfigValues() {
        // Any exception from a set, the save or the cache rebuild ends up in the catch below.
        // Values set before the failure stay set, because nothing is rolled back.
        try {
            DynamicLightingConfig.UPDATE_FREQUENCY.set(updateFrequency);
            DynamicLightingConfig.CLEANUP_DELAY.set(cleanupDelay);
            DynamicLightingConfig.ENABLE_PLAYER_LIGHTING.set(enablePlayerLighting);
            DynamicLightingConfig.ENABLE_SMOOTH_TRANSITIONS.set(enableSmoothTransitions);
            DynamicLightingConfig.ENHANCED_MAINHAND_LIGHTING.set(enhancedMainhandLighting);
            DynamicLightingConfig.ENHANCED_OFFHAND_LIGHTING.set(enhancedOffhandLighting);
            DynamicLightingConfig.DROPPED_ITEM_SCAN_RADIUS.set(droppedItemRadius);
            DynamicLightingConfig.DROPPED_ITEM_MULTIPLIER.set(droppedItemMultiplier);
            DynamicLightingConfig.MAX_TRACKED_ENTITIES.set(maxTrackedEntities);
            DynamicLightingConfig.LIGHT_UPDATE_DISTANCE.set(lightUpdateDistance);
            DynamicLightingConfig.OPTIMIZE_LIGHT_UPDATES.set(optimizeLightUpdates);
            DynamicLightingConfig.TRANSITION_LIGHT_DURATION.set(transitionLightDuration);

            // Runs after all twelve sets, so a single save covers every value.
            DynamicLightingConfig.SPEC.save();
            DynamicLightingConfig.rebuildLightItemsCache();

            // Both null checks guard the m_5661_ call; when f_91074_ is absent, the outcome is not
            // reported.
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(
                        Component.m_237113_("§aLightAura settings saved successfully!"),
                        true
                );
            }
        } catch (Exception e) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_5661_(
                        Component.m_237113_("§cError saving LightAura settings: " + e.getMessage()),
                        true
                );
            }
        }
    }

    /**
     * These defaults are hard-coded rather than read from DynamicLightingConfig, so changing a
     * default there does not change what this button sets.
     */
    private void resetToDefaults() {
        updateFrequency = 1;
        cleanupDelay = 3;
        enablePlayerLighting = true;
        enableSmoothTransitions = false;
        enhancedMainhandLighting = true;
        enhancedOffhandLighting = true;
        droppedItemRadius = 16;
        droppedItemMultiplier = 0.7;
        maxTrackedEntities = 50;
        lightUpdateDistance = 32;
        optimizeLightUpdates = true;
        transitionLightDuration = 5;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background and text are drawn first, and super.m_88315_ runs last, so whatever it
        // draws lands over this text.
        this.m_280273_(guiGraphics);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

        int leftColumn = 30;
        // Uses the same column x values as m_7856_. The headings at y 35 sit just above the first
        // widget row at y 50.
        int rightColumn = this.f_96543_ / 2 + 10;
        guiGraphics.m_280488_(this.f_96547_, "§6General Settings", leftColumn, 35, 0xFFD700);
        guiGraphics.m_280488_(this.f_96547_, "§6Item & Performance", rightColumn, 35, 0xFFD700);

        guiGraphics.m_280137_(this.f_96547_, "§7Press 'P' to open this menu • Changes take effect immediately",
                this.f_96543_ / 2, this.f_96544_ - 15, 0x808080);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return true;
    }

    @Override
    public void m_7379_() {
        // Passes parentScreen to m_91152_ without saving, the same as Cancel.
        f_96541_.m_91152_(parentScreen);
    }
}
