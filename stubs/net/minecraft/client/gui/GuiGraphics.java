// Stand-in for the host (Minecraft 1.20.1): draws nothing, keeps the text it was asked to draw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** Host side: every text drawn, in order. */
    public final List<String> texts = new ArrayList<>();

    public void m_280653_(Font font, Component text, int centreX, int y, int colour) {
        texts.add(text.getString());
    }

    public int m_280488_(Font font, String text, int x, int y, int colour) {
        texts.add(text);
        // A fixed six per character; Minecraft measures the text with the font.
        return x + text.length() * 6;
    }

    public void m_280137_(Font font, String text, int centreX, int y, int colour) {
        texts.add(text);
    }
}
