package net.minecraft.client;

/** Stand-in for Minecraft's ParticleStatus: the particles option (the values used). */
public enum ParticleStatus { ALL, DECREASED }
