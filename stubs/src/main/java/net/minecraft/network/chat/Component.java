// Stand-in for Minecraft's Component: a chat text, literal or translated through the loaded lang files.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
    Style getStyle();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /**
     * Applies this component's own style to all of its text, siblings included, unlike Minecraft,
     * which keeps each part's style.
     */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.of(getString(), getStyle());
    }
}
