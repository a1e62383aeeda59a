// Stand-in for DataFixerUpper's Codec: decodes a value from parsed JSON (maps, lists, strings, numbers).
package com.mojang.serialization;

public interface Codec<A> {
    /** Throws IllegalArgumentException when the input does not describe a value. */
    A parse(Object input);
}
