package net.minecraft.world.item;

/** Stand-in for Minecraft's Items: the items called for. */
public class Items {
    /** COMPASS */
    public static final Item f_42522_ = new Item();
}
