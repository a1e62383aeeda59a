// Stand-in for Brigadier's com.mojang.brigadier.arguments.ArgumentType: reads one typed value from a StringReader.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
