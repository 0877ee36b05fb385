package net.minecraft.world.level.dimension;

/** Stand-in for Minecraft's DimensionType: the one setting read (whether a ceiling hides the sky). */
public record DimensionType(boolean f_63856_) {
    /** The overworld's: open sky. */
    public static final DimensionType OVERWORLD = new DimensionType(false);

    /** timeOfDay(dayTime): the sun's turn 0..1 as the game has it, e.g. 6000 (noon) gives 0, 18000 (midnight) 0.5 */
    public float m_63904_(long dayTime) {
        // No fixed time is consulted, unlike Minecraft, which uses the dimension's fixed time when
        // set.
        double d = dayTime / 24000.0 - 0.25;
        d -= Math.floor(d);
        return (float) ((d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0);
    }
}
