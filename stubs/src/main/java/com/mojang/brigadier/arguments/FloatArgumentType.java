// Stand-in for Brigadier's com.mojang.brigadier.arguments.FloatArgumentType: a bounded float argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class FloatArgumentType implements ArgumentType<Float> {
    // The argument is the already formatted message text, since it names both the bound and the value.
    private static final DynamicCommandExceptionType OUT_OF_BOUNDS =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < minimum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader, "Float must not be less than "
                    + String.valueOf(minimum) + ", found " + String.valueOf(result));
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw OUT_OF_BOUNDS.createWithContext(reader, "Float must not be more than "
                    + String.valueOf(maximum) + ", found " + String.valueOf(result));
        }
        return result;
    }

    @Override
    public String toString() {
        // Brigadier prints float(min, max) and shortens to float() or float(min) for default
        // bounds; this stub always prints floatArg(min, max).
        return "floatArg(" + minimum + ", " + maximum + ")";
    }
}
