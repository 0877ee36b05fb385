package net.minecraft.world.level.dimension;

/** Stand-in for Minecraft's DimensionType: the one setting read (whether a ceiling hides the sky). */
public record DimensionType(boolean f_63856_) {
    /** The overworld's: open sky. */
    public static final DimensionType OVERWORLD = new DimensionType(false);
}
