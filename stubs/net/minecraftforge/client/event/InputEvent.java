// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** A key pressed in the game window. */
    public static class Key extends InputEvent {
        /**
         * Forge exposes getKey, getScanCode, getAction and getModifiers; only the key code exists
         * here.
         */
        public final int keyCode;

        public Key(int keyCode) {
            this.keyCode = keyCode;
        }
    }
}
