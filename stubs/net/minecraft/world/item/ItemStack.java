package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack: a count of one item. */
public class ItemStack {
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /** getItem */
    public Item m_41720_() { return item; }
}
