package net.minecraft.client;

/** Stand-in for Minecraft's CloudStatus: the clouds option. */
public enum CloudStatus { OFF, FAST, FANCY }
