package net.minecraft.core;

/** Stand-in for Minecraft's Direction: only its Axis is used (the pillar blocks' axis), so no directions are listed. */
public enum Direction {
    ;

    /** Stand-in for Direction.Axis. */
    public enum Axis { X, Y, Z }
}
