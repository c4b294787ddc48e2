/*
 * Declares a client-only key mapping with P as its default key and hooks it to two event buses.
 * The mod-bus handler registers the mapping when RegisterKeyMappingsEvent fires. On each key input
 * event, the Forge-bus handler opens a new ConfigScreen with a null parent if the mapping reports
 * a press.
 */
package com.example.lightaura;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class ConfigKeybind {
    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.lightaura.open_config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            "key.categories.lightaura"
    );

    @Mod.EventBusSubscriber(modid = "lightaura", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerKeybinds(RegisterKeyMappingsEvent event) {
            event.register(OPEN_CONFIG);
        }
    }

    @Mod.EventBusSubscriber(modid = "lightaura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeBusEvents {
        @SubscribeEvent
        public static void onKeyPressed(InputEvent.Key event) {
            Minecraft mc = Minecraft.m_91087_();

            // Returns early unless f_91074_ is present and f_91080_ is null, so the screen only
            // opens when both checks pass.
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;

            if (OPEN_CONFIG.m_90859_()) {
                // Because the parent is null, closing this ConfigScreen passes null on to
                // m_91152_.
                mc.m_91152_(new ConfigScreen(null));
            }
        }
    }
}
