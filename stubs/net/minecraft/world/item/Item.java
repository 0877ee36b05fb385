package net.minecraft.world.item;

/** Stand-in for Minecraft's Item: a kind of item, known by its id. */
public class Item {
    /** Plain: the item's id, e.g. "minecraft:compass". */
    public final String id;

    public Item(String id) { this.id = id; }
}
