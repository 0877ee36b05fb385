package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** Stand-in for Minecraft's EnumProperty: a property over an enum's constants. */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    /**
     * Asks only for an enum here; Minecraft's also needs StringRepresentable names.
     */
    private EnumProperty(String name, List<T> values) { super(name, values); }

    /** create(name, enumClass) */
    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> type) {
        return new EnumProperty<>(name, List.of(type.getEnumConstants()));
    }
}
