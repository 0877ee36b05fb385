package net.minecraft.world.item;

/** Stand-in for Minecraft's Item: a kind of item, known by identity (Items holds the ones used). */
public class Item {
}
