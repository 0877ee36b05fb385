package net.minecraft.client.model.geom;

/** Stand-in for Minecraft's ModelPart: a model part's rotation in radians (no cubes, nothing drawn). */
public final class ModelPart {
    /** xRot */
    public float f_104203_;
    /** yRot */
    public float f_104204_;
    /** zRot */
    public float f_104205_;

    /** copyFrom(part): takes the other part's rotation */
    public void m_104315_(ModelPart part) {
        // Rotation only; the game's copy also takes the position.
        f_104203_ = part.f_104203_;
        f_104204_ = part.f_104204_;
        f_104205_ = part.f_104205_;
    }
}
