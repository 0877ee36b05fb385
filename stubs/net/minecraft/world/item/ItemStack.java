package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack: only a parameter type here (no stack is ever made). */
public class ItemStack {
}
