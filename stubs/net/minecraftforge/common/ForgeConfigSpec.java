package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Stand-in for Forge's ForgeConfigSpec: the values a config file holds, each with its default, its check and its
 * comment. ConfigTracker loads the file and hands its data over; get() reads it, set() writes it (and the file).
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public int correct(CommentedConfig data) {
        int fixed = 0;
        // Keys in the data that no value defines are kept here, while Forge's correct removes
        // them.
        for (ConfigValue<?> v : values) {
            fixed += v.correct(data);
        }
        sectionComments.forEach(data::setComment);
        return fixed;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.data = data;
    }

    /** Stand-in for ForgeConfigSpec.ConfigValue: one value of the config at its dotted path */
    public static class ConfigValue<T> implements Supplier<T> {
        private ForgeConfigSpec spec;
        private final List<String> path;
        private final T def;
        private final String comment;
        private final Predicate<Object> test;
        private final Function<Object, T> read;
        private final Function<T, Object> write;

        ConfigValue(Builder b, String path, T def, String extra, Predicate<Object> test, Function<Object, T> read, Function<T, Object> write) {
            this.path = b.path(path);
            this.def = def;
            this.comment = b.takeComment(extra);
            this.test = test;
            this.read = read;
            this.write = write;
            b.values.add(this);
        }

        /** plain: puts the default in if the data's value is missing or invalid (1 if it did), and the comment */
        int correct(CommentedConfig data) {
            // An out-of-range number gets the default here, while Forge's range check clamps it to
            // the nearer bound, so 25 in 1 ~ 20 becomes 20 there.
            boolean bad = !test.test(data.get(path));
            if (bad) {
                data.set(path, write.apply(def));
            }
            if (comment != null) {
                data.setComment(path, comment);
            }
            return bad ? 1 : 0;
        }

        /** get: the loaded value; like Forge, fails before the config is loaded */
        @Override
        public T get() {
            if (spec == null || spec.data == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return read.apply(spec.data.get(path));
        }

        /** set: the new value, saved to the file at once */
        public void set(T value) {
            if (spec == null || spec.data == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            spec.data.set(path, write.apply(value));
        }
    }

    /** Stand-in for ForgeConfigSpec.BooleanValue */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String path, boolean def) {
            super(b, path, def, null, o -> o instanceof Boolean, o -> (Boolean) o, v -> v);
        }
    }

    /** Stand-in for ForgeConfigSpec.IntValue: an int within [min, max] */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, String path, int def, int min, int max) {
            super(b, path, def, "Range: " + min + " ~ " + max, o -> o instanceof Integer i && i >= min && i <= max,
                o -> ((Number) o).intValue(), v -> v);
        }
    }

    /** Stand-in for ForgeConfigSpec.DoubleValue: a number within [min, max] (a whole number in the file counts) */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, String path, double def, double min, double max) {
            super(b, path, def, "Range: " + min + " ~ " + max,
                o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                o -> ((Number) o).doubleValue(), v -> v);
        }
    }

    /** Stand-in for ForgeConfigSpec.EnumValue: one of the enum's names (any case) in the file */
    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(Builder b, String path, V def) {
            super(b, path, def, "Allowed Values: " + String.join(", ", Arrays.stream(def.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()),
                o -> parse(def.getDeclaringClass(), o) != null, o -> parse(def.getDeclaringClass(), o), Enum::name);
        }

        private static <V extends Enum<V>> V parse(Class<V> type, Object o) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
            for (V v : type.getEnumConstants()) {
                if (o instanceof String s && v.name().equalsIgnoreCase(s)) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Stand-in for ForgeConfigSpec.Builder: sections by push/pop, a comment before each value or section */
    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** comment: lines for the next value or section */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /** push: enters a section (dotted names enter several) */
        public Builder push(String name) {
            current.addAll(Arrays.asList(name.split("\\.")));
            String c = takeComment(null);
            if (c != null) {
                sectionComments.put(List.copyOf(current), c);
            }
            return this;
        }

        /** pop: leaves the innermost section */
        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        /** define: a true/false value */
        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(this, path, defaultValue);
        }

        /** defineInRange: an int, e.g. 5 within 1 ~ 20 */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(this, path, defaultValue, min, max);
        }

        /** defineInRange: a double */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(this, path, defaultValue, min, max);
        }

        /** defineEnum: one of the enum's constants, written by name */
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return new EnumValue<>(this, path, defaultValue);
        }

        /** defineList: a list whose every element passes elementValidator, e.g. ["quasar", "gravitia"] */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(this, path, defaultValue, null,
                o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), o -> (List<? extends T>) o, v -> v);
        }

        /** build: the spec of everything defined */
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, sectionComments);
        }

        List<String> path(String path) {
            List<String> p = new ArrayList<>(current);
            p.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(p);
        }

        String takeComment(String extra) {
            String c = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            return c;
        }
    }
}
