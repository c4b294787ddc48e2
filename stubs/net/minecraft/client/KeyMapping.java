// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    final String name;
    final int keyCode;
    final String category;
    /** Presses not yet consumed; Minecraft clicks only the mappings registered with it. */
    int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** True once for each press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
