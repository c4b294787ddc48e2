// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** Host side: whether the player is mining a block. */
    public boolean destroying;

    public boolean m_105296_() {
        return destroying;
    }
}
