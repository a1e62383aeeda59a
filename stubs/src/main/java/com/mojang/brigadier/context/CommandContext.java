// Stand-in for Brigadier's com.mojang.brigadier.context.CommandContext: the source and parsed arguments of a running command.
package com.mojang.brigadier.context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(
            int.class, Integer.class, long.class, Long.class, float.class, Float.class,
            double.class, Double.class, boolean.class, Boolean.class, byte.class, Byte.class,
            short.class, Short.class, char.class, Character.class);

    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        Class<?> wanted = WRAPPERS.getOrDefault(clazz, clazz);
        if (!wanted.isInstance(result)) {
            String actual = result == null ? "null" : result.getClass().getSimpleName();
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + actual
                    + ", not " + clazz.getSimpleName());
        }
        @SuppressWarnings("unchecked")
        V value = (V) result;
        return value;
    }
}
