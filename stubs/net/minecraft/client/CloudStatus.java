package net.minecraft.client;

/** Stand-in for Minecraft's CloudStatus: the clouds option (the values used). */
public enum CloudStatus { OFF, FANCY }
