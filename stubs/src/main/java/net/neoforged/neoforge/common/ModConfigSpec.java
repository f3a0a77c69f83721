// Stand-in for net.neoforged.neoforge.common.ModConfigSpec: typed config values with defaults, read from and written to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Unlike NeoForge, where the framework's mod config and config tracker read the file and hand the
 * data to the spec, this stub is loaded by calling load with a file path.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** The values in definition order (for a config screen). */
    public List<ConfigValue<?>> getValues() {
        // Returns a flat list in definition order, whereas NeoForge's getValues gives a nested
        // config keyed by each value's path.
        return values;
    }

    /**
     * Reads every value from the TOML file. A missing or invalid entry takes its default; the file
     * is then written again (with comments), as it is when absent.
     */
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean corrected = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            corrected |= !value.accept(raw);
        }
        this.file = file;
        if (corrected) {
            save();
        }
    }

    /** Writes the current values to the file last loaded. */
    public void save() {
        if (file == null) {
            throw new IllegalStateException("Config is not loaded");
        }
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value != null ? value.value : value.defaultValue);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        sectionComments.forEach(out::setComment);
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        /** Comment for the next value or section; each string is one line. */
        public Builder comment(String... lines) {
            StringBuilder text = new StringBuilder();
            for (String line : lines) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(' ').append(line);
            }
            comment = text.toString();
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("Attempted to pop past the root");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, rangeComment(min, max), raw -> {
                if (raw instanceof Integer || raw instanceof Long) {
                    long number = ((Number) raw).longValue();
                    if (number >= min && number <= max) {
                        return (int) number;
                    }
                }
                return null;
            }));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, rangeComment(min, max), raw -> {
                if (raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max) {
                    return number.doubleValue();
                }
                return null;
            }));
        }

        /** A list whose every element passes the validator; it may be empty. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // The newElementSupplier argument is ignored here, while NeoForge uses it to make new
            // list entries in its config screen.
            return add(new ConfigValue<List<? extends T>>(path(name), List.copyOf(defaultValue), takeComment(), raw -> {
                if (!(raw instanceof List<?> list)) {
                    return null;
                }
                List<T> out = new ArrayList<>();
                for (Object element : list) {
                    if (!elementValidator.test(element)) {
                        return null;
                    }
                    @SuppressWarnings("unchecked")
                    T typed = (T) element;
                    out.add(typed);
                }
                return List.copyOf(out);
            }));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private String rangeComment(Object min, Object max) {
            String taken = takeComment();
            String range = " Range: " + min + " ~ " + max;
            return taken == null ? range : taken + "\n" + range;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        /** The value read from a raw TOML value, or null when the raw value is missing or invalid. */
        private final Function<Object, T> reader;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        /** Sets the value in memory; the spec's save() writes it to the file. */
        public void set(T value) {
            this.value = value;
        }

        /** Takes the raw value read from the file; false when it had to fall back to the default. */
        boolean accept(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read != null ? read : defaultValue;
            return read != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, Function<Object, Integer> reader) {
            super(path, defaultValue, comment, reader);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, Function<Object, Double> reader) {
            super(path, defaultValue, comment, reader);
        }
    }
}
