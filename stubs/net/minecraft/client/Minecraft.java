// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls, plus the host side that
// lets the example and the tests play the game's part.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();

    /** Host side: the GUI-scaled window size screens are laid out in. */
    public final int guiWidth = 427;
    public final int guiHeight = 240;
    /** Host side: the key mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host side: a new game start, with no world, screen or key mappings. */
    public static Minecraft start() {
        instance = new Minecraft();
        return instance;
    }

    /**
     * A null screen only closes here; Minecraft opens the title screen when no world is loaded and
     * tells the old screen it was removed.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /**
     * Host side: a key pressed in the game window clicks its registered mappings while no screen is
     * open, then is posted.
     */
    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.keyCode == keyCode && f_91080_ == null) mapping.clickCount++;
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode));
    }

    /** Host side: Escape closes a screen that allows it. */
    public void pressEscape() {
        if (f_91080_ != null && f_91080_.m_6913_()) f_91080_.m_7379_();
    }

    /** Host side: one client tick, START, the level's clock, END. */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) f_91073_.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
