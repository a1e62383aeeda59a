// Stand-in for Minecraft's FormattedCharSequence: styled text ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Holds one string and one style, not Minecraft's per-character sink.
 */
public interface FormattedCharSequence {
    String text();

    Style style();

    static FormattedCharSequence of(String text, Style style) {
        return new FormattedCharSequence() {
            public String text() {
                return text;
            }

            public Style style() {
                return style;
            }
        };
    }
}
