// Stand-in for Minecraft's Style: colour and boldness of a piece of text.
package net.minecraft.network.chat;

public record Style(TextColor color, Boolean bold) {
    public static final Style f_131099_ = new Style(null, null);

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold);
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold);
    }

    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    @Override
    public String toString() {
        return (color == null ? "" : color.toString()) + (Boolean.TRUE.equals(bold) ? " bold" : "");
    }
}
