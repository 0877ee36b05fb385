// Stand-in for Minecraft's Container: something that holds item stacks (a chest, a chest minecart). Only
// whether an object is one is asked here.
package net.minecraft.world;

/**
 * Empty here; Minecraft's Container declares the slot methods.
 */
public interface Container {}
