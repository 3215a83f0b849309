// Stand-in for Forge's ForgeConfigSpec: a tree of values with defaults, backed by a night-config TOML config once loaded.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /**
     * Fills in every value that is missing or invalid in the config with its default, and tells whether anything changed.
     */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        // Only the spec's own paths are visited, so keys the spec does not define stay in the
        // file, unlike Forge, which removes them.
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (raw == null || !value.accepts(raw)) {
                // A number out of range is replaced by the default here, while Forge clamps it to
                // the nearer bound.
                config.set(value.path, value.serializedDefault());
                changed = true;
            }
            if (value.comment != null) {
                config.setComment(value.path, value.comment);
            }
        }
        return changed;
    }

    public void setConfig(CommentedConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final Deque<String> currentPath = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        String comment;

        public Builder push(String path) {
            currentPath.addLast(path);
            return this;
        }

        public Builder pop() {
            currentPath.removeLast();
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, raw -> defaultValue.getClass().isInstance(raw)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private List<String> path(String path) {
            List<String> result = new ArrayList<>(currentPath);
            result.addAll(Arrays.asList(path.split("\\.")));
            return result;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;
        String comment;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /**
         * @throws IllegalStateException while the config is not loaded, as Forge does.
         */
        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            Object raw = spec.config.get(path);
            return raw != null && accepts(raw) ? convert(raw) : defaultValue;
        }

        public void set(T value) {
            get();
            spec.config.set(path, serialize(value));
        }

        boolean accepts(Object raw) {
            return validator.test(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        Object serialize(T value) {
            return value;
        }

        Object serializedDefault() {
            return serialize(defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.longValue() == n.doubleValue() && n.longValue() >= min && n.longValue() <= max);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        private final Class<V> type;

        EnumValue(List<String> path, V defaultValue) {
            // The name must match exactly here, unlike Forge, whose defineEnum accepts a name in
            // any letter case by default.
            super(path, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).anyMatch(e -> e.name().equals(String.valueOf(raw))));
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        V convert(Object raw) {
            return Enum.valueOf(type, String.valueOf(raw));
        }

        @Override
        Object serialize(V value) {
            return value.name();
        }
    }
}
