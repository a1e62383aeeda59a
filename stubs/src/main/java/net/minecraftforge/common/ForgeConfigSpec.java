// Stand-in for Forge's ForgeConfigSpec: builds a spec of typed values; values come from the TOML file when it has valid ones, else the defaults.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import net.minecraftforge.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public ForgeConfigSpec self() {
        return this;
    }

    /** Sets each value from {@code config} when it holds a valid one, else resets it to its default. */
    @Override
    public void load(Config config) {
        // Invalid or missing entries only fall back to defaults here, leaving the config
        // untouched; Forge's spec also corrects the config, writing defaults in and saving the
        // file.
        for (ConfigValue<?> value : values) {
            value.load(config);
        }
    }

    /** Every value of this spec, in definition order. */
    public List<ConfigValue<?>> getValues() {
        // A flat list here; Forge's getValues() returns an UnmodifiableConfig keyed by path
        // instead.
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> usedPaths = new HashSet<>();
        private List<String> pendingComments = List.of();

        public Builder() {
        }

        /** Opens a section; dotted names open nested sections. */
        public Builder push(String path) {
            currentPath.addAll(split(path));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** Sets the comment lines of the next value defined. */
        public Builder comment(String... comment) {
            pendingComments = List.of(comment);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), takeComments(), defaultValue));
        }

        /** A value of any type; a loaded value is accepted only when it is of the default's class. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "defaultValue");
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(fullPath(path), takeComments(), defaultValue,
                    raw -> type.isInstance(raw) ? (T) raw : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            return add(new IntValue(fullPath(path), takeComments(), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(fullPath(path), takeComments(), defaultValue, min, max));
        }

        /** A list value; a loaded value is accepted only when it is a list whose every element passes the validator. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            Objects.requireNonNull(elementValidator, "elementValidator");
            List<? extends T> defaultValue = Collections.unmodifiableList(new ArrayList<>(defaultSupplier.get()));
            return add(new ConfigValue<>(fullPath(path), takeComments(), defaultValue, raw -> {
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) {
                    return null;
                }
                return (List<? extends T>) Collections.unmodifiableList(new ArrayList<>(list));
            }));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("build() with unclosed sections: " + String.join(".", currentPath));
            }
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (!usedPaths.add(value.getPath())) {
                throw new IllegalArgumentException("Config key defined twice: " + String.join(".", value.getPath()));
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return full;
        }

        private List<String> takeComments() {
            List<String> comments = pendingComments;
            pendingComments = List.of();
            return comments;
        }

        private static List<String> split(String path) {
            List<String> parts = Arrays.asList(path.split("\\.", -1));
            if (parts.stream().anyMatch(String::isEmpty)) {
                throw new IllegalArgumentException("Bad config path: '" + path + "'");
            }
            return parts;
        }

        private static void checkRange(String path, double defaultValue, double min, double max) {
            if (!(min <= defaultValue && defaultValue <= max)) {
                throw new IllegalArgumentException("Default of " + path + " (" + defaultValue
                        + ") is outside " + min + ".." + max);
            }
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final List<String> comments;
        private final T defaultValue;
        /** Turns a raw file value into a T, or returns null when the raw value is not valid. */
        private final Function<Object, T> converter;
        /** The last valid value read from the file; null while the default applies. */
        private volatile T loaded;

        private ConfigValue(List<String> path, List<String> comments, T defaultValue, Function<Object, T> converter) {
            this.path = List.copyOf(path);
            this.comments = List.copyOf(comments);
            this.defaultValue = defaultValue;
            this.converter = converter;
        }

        /** The last valid value loaded from the file, else the default. */
        @Override
        public T get() {
            // Before any load this stub gives the default, whereas Forge's ConfigValue.get()
            // throws IllegalStateException because no config is loaded yet.
            T value = loaded;
            return value != null ? value : defaultValue;
        }

        /** Section names followed by the key, e.g. [gameplay, auraDurationTicks]. */
        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        private void load(UnmodifiableConfig config) {
            Object raw = lookup(config);
            if (raw == null) {
                loaded = null;
                return;
            }
            T value = converter.apply(raw);
            if (value == null) {
                LOGGER.warn("Incorrect key {} was corrected from {} to its default, {}.",
                        String.join(".", path), raw, defaultValue);
            }
            loaded = value;
        }

        private Object lookup(UnmodifiableConfig config) {
            Object current = config;
            for (String key : path) {
                if (!(current instanceof UnmodifiableConfig section)) {
                    return null;
                }
                current = section.valueMap().get(key);
            }
            return current;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(List<String> path, List<String> comments, boolean defaultValue) {
            super(path, comments, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private IntValue(List<String> path, List<String> comments, int defaultValue, int min, int max) {
            super(path, comments, defaultValue, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)) {
                    return null;
                }
                long value = ((Number) raw).longValue();
                return value >= min && value <= max ? (int) value : null;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private DoubleValue(List<String> path, List<String> comments, double defaultValue, double min, double max) {
            super(path, comments, defaultValue, raw -> {
                if (!(raw instanceof Number number)) {
                    return null;
                }
                double value = number.doubleValue();
                return value >= min && value <= max ? value : null;
            });
        }
    }
}
