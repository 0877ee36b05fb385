package net.minecraft.world.level.material;

/** Stand-in for Minecraft's Fluids. */
public final class Fluids {
    private Fluids() {}

    /** EMPTY (the only fluid here: the stand-in's blocks are all dry) */
    public static final Fluid f_76191_ = new Fluid("empty");
}
