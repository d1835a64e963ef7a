// Stand-in for NeoForge 21.1 (not the real game): a TOML config spec built with a Builder, loaded by the loader.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) {
            v.spec = this;
        }
    }

    /** Host: every value of the spec in definition order. */
    public List<ConfigValue<?>> getValues() {
        // Gives a flat list in definition order, unlike NeoForge's getValues, which returns a
        // config tree keyed by each value's path.
        return values;
    }

    /** Host: the comment of a pushed section, or null. */
    public String getSectionComment(List<String> path) {
        return sectionComments.get(path);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Path file) {
        CommentedConfig read = null;
        boolean rewrite = !Files.exists(file);
        if (!rewrite) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                // An unparsable file is replaced by the defaults, like a missing one.
                rewrite = true;
            }
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            if (!v.accept(raw)) {
                v.reset();
                rewrite = true;
            }
            out.set(v.path, v.toFile());
            out.setComment(v.path, v.fullComment());
        }
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            out.setComment(e.getKey(), e.getValue());
        }
        if (read != null && !sameKeys(read, out)) {
            rewrite = true;
        }
        loaded = true;
        if (rewrite) {
            try {
                Files.createDirectories(file.toAbsolutePath().getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    new TomlWriter().write(out, writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static boolean sameKeys(CommentedConfig a, CommentedConfig b) {
        if (!a.valueMap().keySet().equals(b.valueMap().keySet())) {
            return false;
        }
        for (Map.Entry<String, Object> e : b.valueMap().entrySet()) {
            if (e.getValue() instanceof CommentedConfig sub) {
                if (!(a.valueMap().get(e.getKey()) instanceof CommentedConfig other) || !sameKeys(other, sub)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> pendingComment = new ArrayList<>();

        public Builder comment(String... comment) {
            pendingComment.addAll(Arrays.asList(comment));
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (!pendingComment.isEmpty()) {
                sectionComments.put(List.copyOf(currentPath), takeComment());
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.removeLast();
            }
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (min > max) {
                throw new IllegalArgumentException("Range min must be less than max for " + path);
            }
            return add(new IntValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), defaultValue, takeComment()));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, build());
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalArgumentException("Missing pop: the path " + String.join(".", currentPath) + " is still pushed");
            }
            return new ModConfigSpec(values, sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = value.getPath();
            for (ConfigValue<?> v : values) {
                if (v.getPath().equals(path)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", path) + " is defined twice");
                }
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String takeComment() {
            String c = String.join("\n", pendingComment);
            pendingComment.clear();
            return c;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;
        protected T value;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return Collections.unmodifiableList(path);
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        /** Host: the comment given before the define call. */
        public String getComment() {
            return comment;
        }

        /** Takes a value read from the file; false (value unchanged) when missing, of the wrong type or invalid. */
        abstract boolean accept(Object raw);

        abstract String rangeComment();

        Object toFile() {
            return value;
        }

        void reset() {
            value = defaultValue;
        }

        String fullComment() {
            String range = rangeComment();
            return comment.isEmpty() ? " " + range : " " + comment.replace("\n", "\n ") + "\n " + range;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        public int getAsInt() {
            return get();
        }

        @Override
        boolean accept(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return false;
            }
            long v = ((Number) raw).longValue();
            // Here an out-of-range number is rejected, so load resets it to the default and
            // rewrites the file; NeoForge instead corrects it to the nearer of min or max.
            if (v < min || v > max) {
                return false;
            }
            value = (int) v;
            return true;
        }

        @Override
        String rangeComment() {
            return "Default: " + getDefault() + "\n Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        boolean accept(Object raw) {
            if (!(raw instanceof String s)) {
                return false;
            }
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(s)) {
                    value = constant;
                    return true;
                }
            }
            return false;
        }

        @Override
        Object toFile() {
            return value.name();
        }

        @Override
        String rangeComment() {
            List<String> names = new ArrayList<>();
            for (T constant : type.getEnumConstants()) {
                names.add(constant.name());
            }
            return "Default: " + getDefault().name() + "\n Allowed Values: " + String.join(", ", names);
        }
    }
}
