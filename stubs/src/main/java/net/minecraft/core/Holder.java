// Stand-in for Minecraft's Holder: a registered value together with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Holder<>() {
            public T m_203334_() {
                return value;
            }

            public Optional<ResourceKey<T>> m_203543_() {
                return Optional.ofNullable(key);
            }
        };
    }
}
