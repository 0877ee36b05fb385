package net.minecraft.client.model.geom;

/** Stand-in for Minecraft's ModelPart: a model part's rotation in radians (no cubes, nothing drawn). */
public final class ModelPart {
    /** xRot */
    public float f_104203_;
    /** yRot */
    public float f_104204_;
    /** zRot */
    public float f_104205_;
}
