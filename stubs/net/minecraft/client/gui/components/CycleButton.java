// Stand-in for the host (Minecraft 1.20.1): only what LightAura calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final OnValueChange<T> listener;
    private final T[] values;
    private int index;

    private CycleButton(Component caption, T[] values, int index, OnValueChange<T> listener) {
        super(label(caption, values[index]));
        this.caption = caption;
        this.values = values;
        this.index = index;
        this.listener = listener;
    }

    private static Component label(Component caption, Object value) {
        String text = value instanceof Boolean on ? (on ? "ON" : "OFF") : String.valueOf(value);
        return Component.m_237113_(caption.getString() + ": " + text);
    }

    /** An on/off button starting at the given value. */
    public static Builder<Boolean> m_168916_(boolean initial) {
        return new Builder<>(new Boolean[] {true, false}, initial ? 0 : 1);
    }

    /** A press moves to the next value, tells the listener and relabels the button. */
    @Override
    public void press() {
        index = (index + 1) % values.length;
        listener.m_168965_(this, values[index]);
        m_93666_(label(caption, values[index]));
    }

    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final T[] values;
        private final int initial;

        Builder(T[] values, int initial) {
            this.values = values;
            this.initial = initial;
        }

        /**
         * Position and size are dropped here, whereas the game's builder places the button with
         * them.
         */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption,
                                        OnValueChange<T> listener) {
            return new CycleButton<>(caption, values, initial, listener);
        }
    }
}
