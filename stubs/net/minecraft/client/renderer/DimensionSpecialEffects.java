package net.minecraft.client.renderer;

/** Stand-in for Minecraft's DimensionSpecialEffects: how a dimension's sky looks (the overworld's here). */
public class DimensionSpecialEffects {
    private final float cloudHeight;

    /**
     * Takes only the cloud height, unlike the game's.
     */
    public DimensionSpecialEffects(float cloudHeight) { this.cloudHeight = cloudHeight; }

    /** getCloudHeight, e.g. 192 in the overworld (NaN: no clouds) */
    public float m_108871_() { return cloudHeight; }
}
