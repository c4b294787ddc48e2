/*
 * Tests the settings screen opened by P. mc.pressKey is expected to open a ConfigScreen only after
 * client setup, with a player present and no other screen open. The render output lists every
 * label, and each of the twelve controls steps its value on press and wraps at its limit. Save &
 * Close writes all twelve values to the config file and applies them, while Cancel, Escape and
 * Reset to Default change neither the file nor the loaded config. Widgets are looked up by their
 * control names.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;

/** Jobs 9 and 10: P opens the settings screen, and what its controls do. */
class SettingsScreenTest {
    /**
     * These are the label prefixes of the twelve controls, in the order the first twelve widgets
     * take.
     */
    private static final List<String> CONTROLS = List.of("Update Freq", "Cleanup", "Player Lighting",
            "Smooth Transitions", "Enhanced Mainhand", "Enhanced Offhand", "Item Radius", "Item Brightness",
            "Max Entities", "Update Distance", "Optimize Updates", "Transition");

    @TempDir
    Path runDir;

    private static Screen open(Game game) {
        game.mc.pressKey(GLFW.GLFW_KEY_P);
        // Returns whatever screen mc holds after the key, or null when none opened.
        return game.mc.f_91080_;
    }

    private static List<String> labels(Screen screen) {
        return screen.widgets().stream().map(AbstractWidget::getLabel).toList();
    }

    @Test
    void pressingPOpensTheSettingsOnlyInGameWithNoOtherScreenAndARegisteredKey() throws Exception {
        // Without the registration on the mod bus, the game never clicks the mapping.
        assertNull(open(Game.withoutClientSetup(runDir)));

        Game game = Game.start(runDir);
        Screen screen = open(game);
        assertTrue(screen instanceof ConfigScreen);
        // A second P while the screen is open returns the same screen, not a new one.
        assertSame(screen, open(game));
        game.mc.pressEscape();
        assertNull(game.mc.f_91080_);
        // With no player, P opens nothing.
        game.mc.f_91074_ = null;
        assertNull(open(game));
    }

    @Test
    void theScreenShowsItsTextsAndSaveAndCloseAppliesAllTwelveValues() throws Exception {
        Game game = Game.start(runDir);
        Screen screen = open(game);
        GuiGraphics graphics = new GuiGraphics();
        // Rendering records each drawn text in graphics.texts in order: the title, two headings,
        // the hint, the twelve control labels and the three buttons.
        screen.m_88315_(graphics, 0, 0, 0);
        assertEquals(List.of("LightAura Configuration", "§6General Settings", "§6Item & Performance",
                "§7Press 'P' to open this menu • Changes take effect immediately", "Update Freq: 1 ticks",
                "Cleanup: 3 ticks", "Player Lighting: ON", "Smooth Transitions: OFF", "Enhanced Mainhand: ON",
                "Enhanced Offhand: ON", "Item Radius: 16 blocks", "Item Brightness: 0.7", "Max Entities: 50",
                "Update Distance: 32", "Optimize Updates: ON", "Transition: 5 ticks", "Save & Close", "Cancel",
                "Reset to Default"), graphics.texts);

        // One press each steps every value once from the defaults: 1 to 2, 3 to 4, the toggles
        // flip, radius 16 to 18, brightness 0.7 to 0.8, entities 50 to 60, distance 32 to 40 and
        // transition 5 to 6, which are the values the file then holds.
        for (String control : CONTROLS) screen.widget(control).press();
        screen.widget("Save & Close").press();
        assertNull(game.mc.f_91080_);
        assertEquals(List.of("§aLightAura settings saved successfully!"), game.player.actionBar);
        String file = Files.readString(game.configFile);
        for (String line : List.of("updateFrequency = 2", "cleanupDelay = 4", "enablePlayerLighting = false",
                "enableSmoothTransitions = true", "enhancedMainhandLighting = false", "enhancedOffhandLighting = false",
                "droppedItemRadius = 18", "droppedItemMultiplier = 0.8", "maxTrackedEntities = 60",
                "lightUpdateDistance = 40", "optimizeLightUpdates = false", "transitionLightDuration = 6")) {
            // Each line is matched with newlines on both sides, so a short value cannot pass as
            // the prefix of a longer one, such as 6 inside 60.
            assertTrue(file.contains("\n" + line + "\n"), line);
        }
        // The value is exactly 0.8, though 0.7 + 0.1 in double arithmetic is 0.7999999999999999.
        assertEquals(0.8, DynamicLightingConfig.getDroppedItemMultiplier());

        game.player.setMainHand(new ItemStack(Game.TORCH));
        // Player lighting is now off, so the held torch still leaves no light after four ticks.
        game.tick(4);
        assertTrue(game.lights().isEmpty());
    }

    @Test
    void cancelEscapeAndResetToDefaultSaveNothing() throws Exception {
        Game game = Game.start(runDir, "updateFrequency = 7", "enablePlayerLighting = false");
        String file = Files.readString(game.configFile);
        Screen screen = open(game);
        screen.widget("Update Freq").press();
        // Cancel closes the screen and drops the pressed change.
        screen.widget("Cancel").press();
        assertNull(game.mc.f_91080_);

        screen = open(game);
        // Reopening shows 7 again, so neither Cancel nor the press saved anything.
        assertEquals("Update Freq: 7 ticks", screen.widget("Update Freq").getLabel());
        screen.widget("Update Freq").press();
        game.mc.pressEscape();
        assertNull(game.mc.f_91080_);

        screen = open(game);
        // Reset to Default changes only the labels: the loaded value stays 7, and the file text is
        // unchanged.
        screen.widget("Reset to Default").press();
        assertEquals(List.of("Update Freq: 1 ticks", "Cleanup: 3 ticks", "Player Lighting: ON",
                "Smooth Transitions: OFF", "Enhanced Mainhand: ON", "Enhanced Offhand: ON", "Item Radius: 16 blocks",
                "Item Brightness: 0.7", "Max Entities: 50", "Update Distance: 32", "Optimize Updates: ON",
                "Transition: 5 ticks"), labels(screen).subList(0, 12));
        assertEquals(7, DynamicLightingConfig.getUpdateFrequency());
        assertEquals(file, Files.readString(game.configFile));
    }

    @Test
    void eachButtonWrapsWhereItsCommentSaysAndBrightnessDoesNotDrift() throws Exception {
        // Each value starts at the top of its range, so one press wraps it: 20 to 1, 100 to 1, 1.0
        // to 0.1, 200 to 10, 128 to 16 and 20 to 1.
        Game game = Game.start(runDir, "updateFrequency = 20", "cleanupDelay = 100", "droppedItemRadius = 63",
                "droppedItemMultiplier = 1.0", "maxTrackedEntities = 200", "lightUpdateDistance = 128",
                "transitionLightDuration = 20");
        Screen screen = open(game);
        for (String control : CONTROLS) screen.widget(control).press();
        // Starting from 63, the radius shows 4 blocks only after this second press.
        screen.widget("Item Radius").press();
        assertEquals(List.of("Update Freq: 1 ticks", "Cleanup: 1 ticks", "Player Lighting: OFF",
                "Smooth Transitions: ON", "Enhanced Mainhand: OFF", "Enhanced Offhand: OFF", "Item Radius: 4 blocks",
                "Item Brightness: 0.1", "Max Entities: 10", "Update Distance: 16", "Optimize Updates: OFF",
                "Transition: 1 ticks"), labels(screen).subList(0, 12));

        // Nine steps of 0.1 from 0.1 must show exactly 1.0; adding 0.1 nine times in double
        // arithmetic gives 0.9999999999999999, and the test expects no such drift.
        for (int i = 0; i < 9; i++) screen.widget("Item Brightness").press();
        assertEquals("Item Brightness: 1.0", screen.widget("Item Brightness").getLabel());
        screen.widget("Item Brightness").press();
        assertEquals("Item Brightness: 0.1", screen.widget("Item Brightness").getLabel());
    }
}
