// Stand-in for the host (Minecraft 1.20.1): what buttons have in common.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private Component message;

    protected AbstractWidget(Component message) {
        this.message = message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    /** Host side: the label. */
    public String getLabel() {
        return message.getString();
    }

    /** Host side: a click on the widget. */
    public abstract void press();

    /** Host side: draws the label. */
    public void render(GuiGraphics graphics) {
        graphics.m_280653_(null, message, 0, 0, 0xFFFFFF);
    }
}
