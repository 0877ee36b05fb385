package net.minecraft.nbt;

import java.util.ArrayList;

/** Stand-in for Minecraft's ListTag: an ordered list of tags (of compounds or lists). */
public class ListTag extends ArrayList<Tag> implements Tag {
    /** getId: 9 */
    @Override public byte m_7060_() { return 9; }

    /** getElementType: the id of the elements, 0 when empty */
    public byte m_7264_() { return isEmpty() ? 0 : get(0).m_7060_(); }
}
