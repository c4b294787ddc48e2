/*
 * Runs the mod once from a main method, the way the host would: registers two items, loads
 * DynamicLightingMod into a fresh temporary run directory, builds a floor, and puts a
 * torch-holding player and a dropped glowstone item on it. It then runs 20 ticks, prints each
 * light block sorted by position, presses P, closes the screen and logs out. The order matters:
 * the items exist before the load, the level and player are set on mc before the first tick, and
 * they are cleared only after the logging-out event is posted.
 */
package lightauraexample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import com.example.lightaura.DynamicLightingMod;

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
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the host's part once, on the stand-in of stubs/: loads the mod as Forge would, builds a
 * small world, ticks it, prints the light blocks, presses P and logs out.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // The game registers its items before any mod loads.
        Item torch = ForgeRegistries.ITEMS.register("minecraft:torch", new Item());
        Item glowstone = ForgeRegistries.ITEMS.register("minecraft:glowstone", new Item());

        // A new temporary directory holds no config file, so this run starts from the default
        // settings, as ConfigTest's test for a new file does.
        Path runDir = Files.createTempDirectory("lightaura-run");
        ModLoader loader = ModLoader.load(runDir, DynamicLightingMod.class);
        Minecraft mc = loader.minecraft;
        System.out.println("Config file: " + runDir.resolve("config/lightaura-client.toml"));

        ClientLevel level = new ClientLevel();
        Block floor = new Block();
        // Both loops run from -8 to 8 inclusive, giving a 17 by 17 floor of 289 blocks at y 63
        // under the entities placed at y 64.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.m_7731_(new BlockPos(x, 63, z), floor.m_49966_(), 3);
            }
        }
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.5, 64, 0.5);
        player.setMainHand(new ItemStack(torch));
        level.addEntity(player);
        level.addEntity(new ItemEntity(level, 4.5, 64, 4.5, new ItemStack(glowstone)));
        mc.f_91073_ = level;
        mc.f_91074_ = player;

        for (int i = 0; i < 20; i++) mc.runTick();

        System.out.println("Light blocks after 20 ticks (player holding a torch at (0, 64, 0), glowstone dropped at (4, 64, 4)):");
        // The keys are BlockPos.toString() text, so the TreeMap orders the printed lines by that
        // text, not by coordinate value.
        Map<String, Integer> lights = new TreeMap<>();
        for (Map.Entry<BlockPos, BlockState> block : level.blocks().entrySet()) {
            if (block.getValue().m_60713_(Blocks.f_152480_)) {
                lights.put(block.getKey().toString(), block.getValue().m_61143_(LightBlock.f_153657_));
            }
        }
        lights.forEach((pos, lightLevel) -> System.out.println("  " + pos + " level " + lightLevel));

        mc.pressKey(GLFW.GLFW_KEY_P);
        System.out.println("Pressed P, open screen: " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getTitleText()));
        mc.pressEscape();

        // The event is posted while mc still holds the player and level; they are cleared only
        // afterwards.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        System.out.println("Logged out.");
    }
}
