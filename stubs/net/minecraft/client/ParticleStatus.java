package net.minecraft.client;

/** Stand-in for Minecraft's ParticleStatus: the particles option. */
public enum ParticleStatus { ALL, DECREASED, MINIMAL }
