// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    final int keyCode;
    /** Presses not yet consumed; Minecraft clicks only the mappings registered with it. */
    int clickCount;

    /**
     * Drops name, type and category; Minecraft keeps them.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** True once for each press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
