// Stand-in for the host (Minecraft 1.20.1): plain text only.
package net.minecraft.network.chat;

public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    /** Host side: the text. */
    public String getString() {
        return text;
    }
}
