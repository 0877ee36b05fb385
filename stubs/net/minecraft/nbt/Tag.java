package net.minecraft.nbt;

/** Stand-in for Minecraft's NBT Tag: the container tags (compound 10, list 9) are Tags here. */
public interface Tag {
    /** getId: the NBT type id */
    byte m_7060_();
}
