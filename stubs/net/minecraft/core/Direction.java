package net.minecraft.core;

/** Stand-in for Minecraft's Direction: only its Axis is used (the pillar blocks' axis). */
public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    /** Stand-in for Direction.Axis. */
    public enum Axis { X, Y, Z }
}
