/*
 * Drives the mod's start and logout through the stubbed host and checks what the player would see.
 * The first test captures Log4j output with an appender on the root logger. It then checks the
 * startup message, the written config file, the single registered key mapping, and that a held
 * torch gives light 14 after one tick. The second test shows that ticks change nothing when client
 * setup never ran. The third posts the logout event between two rounds of ticks and expects the
 * first light to stay behind.
 */
package com.example.lightaura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

/** Jobs 1 and 8: the mod's start as the host loads it, and logging out. */
class StartTest {
    @TempDir
    Path runDir;

    @Test
    void startRegistersConfigKeyAndClientHandlerAndLogsIt() throws Exception {
        List<String> log = new ArrayList<>();
        // The cast only works when Log4j core backs the API, which this test's imports depend on.
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                log.add(event.getMessage().getFormattedMessage());
            }
        };
        // Log4j refuses events sent to an appender that was never started, so the list would stay
        // empty.
        appender.start();
        context.getConfiguration().getRootLogger().addAppender(appender, Level.INFO, null);
        context.getConfiguration().getRootLogger().setLevel(Level.INFO);
        // Pushes the changed root configuration to loggers that already exist, so their INFO
        // messages reach the appender.
        context.updateLoggers();

        Game game = Game.start(runDir);
        assertTrue(log.contains("Dynamic Lighting (client) initialized for 1.20.1"), log.toString());
        assertTrue(Files.readString(game.configFile).contains("customLightItems = ["));
        assertEquals(List.of(ConfigKeybind.OPEN_CONFIG), game.mc.keyMappings);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.tick(1);
        assertEquals(14, game.light(0, 64, 0));
    }

    @Test
    void withoutClientSetupTicksDoNothing() throws Exception {
        Game game = Game.withoutClientSetup(runDir);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        // Ticks the host directly, which posts both tick phases and advances the level clock if a
        // level exists.
        game.mc.runTick();
        assertTrue(game.lights().isEmpty());
    }

    @Test
    void loggingOutDropsAllTracking() throws Exception {
        Game game = Game.start(runDir);
        game.player.setMainHand(new ItemStack(Game.TORCH));
        game.tick(2);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // Nothing tracks the old lights any more, so walking away leaves them where they are.
        game.player.setPos(10.5, 64, 10.5);
        game.tick(2);
        assertEquals(14, game.light(0, 64, 0));
        // The player's new point floors to block (10, 64, 10), so a second light appears there
        // while the one at (0, 64, 0) stays.
        assertEquals(14, game.light(10, 64, 10));
    }
}
