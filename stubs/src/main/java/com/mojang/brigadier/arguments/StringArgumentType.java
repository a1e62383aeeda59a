// Stand-in for Brigadier's com.mojang.brigadier.arguments.StringArgumentType: a single unquoted word argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringArgumentType implements ArgumentType<String> {
    private static final SimpleCommandExceptionType EXPECTED_STRING =
            new SimpleCommandExceptionType(new LiteralMessage("Expected string"));

    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        // Brigadier's word argument returns an empty word as it is; this stub throws Expected
        // string instead.
        if (word.isEmpty()) {
            throw EXPECTED_STRING.createWithContext(reader);
        }
        return word;
    }

    @Override
    public String toString() {
        return "string()";
    }
}
