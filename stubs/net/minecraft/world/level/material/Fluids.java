package net.minecraft.world.level.material;

/** Stand-in for Minecraft's Fluids. */
public final class Fluids {
    private Fluids() {}

    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid("empty");
    /** WATER */
    public static final Fluid f_76193_ = new Fluid("water");
}
