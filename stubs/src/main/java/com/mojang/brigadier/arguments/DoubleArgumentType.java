// Stand-in for Brigadier's com.mojang.brigadier.arguments.DoubleArgumentType: a bounded double argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class DoubleArgumentType implements ArgumentType<Double> {
    // The argument is the already formatted message text, since it names both the bound and the value.
    private static final DynamicCommandExceptionType OUT_OF_BOUNDS =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double result = reader.readDouble();
        if (result < minimum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader, "Double must not be less than "
                    + String.valueOf(minimum) + ", found " + String.valueOf(result));
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader, "Double must not be more than "
                    + String.valueOf(maximum) + ", found " + String.valueOf(result));
        }
        return result;
    }

    @Override
    public String toString() {
        // Brigadier prints integer-style names like double(min, max) and shortens to double() or
        // double(min) for default bounds; this stub always prints doubleArg(min, max).
        return "doubleArg(" + minimum + ", " + maximum + ")";
    }
}
