// Stand-in for the host (Forge 47): only what LightAura calls, plus the host side that reads and
// writes the config file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.fasterxml.jackson.dataformat.toml.TomlMapper;

/**
 * Values here live in plain fields and are read and written as TOML through Jackson rather than
 * through Forge's NightConfig files, and nothing watches the file, so an edit on disk is picked up
 * only when the host reloads.
 */
public class ForgeConfigSpec {
    private static final TomlMapper TOML = new TomlMapper();

    private final List<ConfigValue<?>> values;
    private final Map<String, String[]> sectionComments;
    private Path file;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    /** Writes the current values, with their comments, to the file they were loaded from. */
    public void save() {
        StringBuilder out = new StringBuilder();
        String section = "";
        try {
            for (ConfigValue<?> value : values) {
                String valueSection = String.join(".", value.path.subList(0, value.path.size() - 1));
                if (!valueSection.equals(section)) {
                    section = valueSection;
                    out.append(out.length() == 0 ? "" : "\n");
                    comment(out, sectionComments.get(section));
                    out.append('[').append(section).append("]\n");
                }
                comment(out, value.comment);
                out.append(TOML.writeValueAsString(Map.of(value.path.get(value.path.size() - 1), value.value)));
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void comment(StringBuilder out, String[] lines) {
        if (lines != null) for (String line : lines) out.append('#').append(line).append('\n');
    }

    /**
     * Host side: reads the file, writing the defaults first when it is missing. A value that does
     * not fit its type or range takes its default; list entries the validator rejects are dropped.
     */
    public void load(Path file) {
        this.file = file;
        try {
            Map<?, ?> root = Files.exists(file) ? TOML.readValue(file.toFile(), Map.class) : null;
            for (ConfigValue<?> value : values) {
                Object raw = root;
                for (String part : value.path) raw = raw instanceof Map<?, ?> map ? map.get(part) : null;
                value.load(raw);
            }
            loaded = true;
            if (root == null) save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host side: a new game start, before any config is loaded. */
    public void unload() {
        loaded = false;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String[]> sectionComments = new LinkedHashMap<>();
        private String[] comment;

        /** Comment lines for the next value or section. */
        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sectionComments.put(String.join(".", path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, defaultValue, min, max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(defaultValue) {
                @Override
                @SuppressWarnings("unchecked")
                List<? extends T> fit(Object raw) {
                    if (!(raw instanceof List<?> list)) return null;
                    return (List<? extends T>) list.stream().filter(elementValidator).toList();
                }
            }.at(name));
        }

        private <V extends ConfigValue<?>> V add(V added) {
            ConfigValue<?> value = added;
            value.path = new ArrayList<>(path);
            value.path.add(value.name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return added;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private String name;
        private List<String> path;
        private String[] comment;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        ConfigValue<T> at(String name) {
            this.name = name;
            return this;
        }

        /** The raw value read from the file if it fits this value, else null. */
        T fit(Object raw) {
            return null;
        }

        void load(Object raw) {
            T fitted = raw == null ? null : fit(raw);
            value = fitted == null ? defaultValue : fitted;
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return value;
        }

        public void set(T value) {
            get();
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String name, int defaultValue, int min, int max) {
            super(defaultValue);
            at(name);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer fit(Object raw) {
            return (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min
                    && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String name, double defaultValue, double min, double max) {
            super(defaultValue);
            at(name);
            this.min = min;
            this.max = max;
        }

        @Override
        Double fit(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) {
            super(defaultValue);
            at(name);
        }

        @Override
        Boolean fit(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }
}
