// Stand-in for Minecraft's I18n: translates a key and formats it with String.format.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

import java.util.IllegalFormatException;

public final class I18n {
    public static String m_118938_(String key, Object... args) {
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    private I18n() {}
}
