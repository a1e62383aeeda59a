// Stand-in for Brigadier's com.mojang.brigadier.arguments.IntegerArgumentType: a bounded int argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer> {
    // The argument is the already formatted message text, since it names both the bound and the value.
    private static final DynamicCommandExceptionType OUT_OF_BOUNDS =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader, "Integer must not be less than "
                    + String.valueOf(minimum) + ", found " + String.valueOf(result));
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader, "Integer must not be more than "
                    + String.valueOf(maximum) + ", found " + String.valueOf(result));
        }
        return result;
    }

    @Override
    public String toString() {
        // Brigadier shortens this to integer() or integer(min) when a bound is the int extreme;
        // this stub always prints both bounds.
        return "integer(" + minimum + ", " + maximum + ")";
    }
}
