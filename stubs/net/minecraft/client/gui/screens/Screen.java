// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls, plus the host side that
// lets a test read and press the widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    protected int f_96543_;
    protected int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    protected final Component f_96539_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_7856_() {
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = new Font();
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics);
    }

    /**
     * Draws nothing here; Minecraft fills the screen with a background.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Host side: the title's text. */
    public String getTitleText() {
        return f_96539_.getString();
    }

    /** Host side: the widgets in the order they were added. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /** Host side: the widget whose label starts with the given text. */
    public AbstractWidget widget(String labelStart) {
        return widgets.stream().filter(w -> w.getLabel().startsWith(labelStart)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no widget " + labelStart));
    }
}
