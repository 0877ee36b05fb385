package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Stand-in for Minecraft's SavedData: data kept per level, written to its file when dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save(tag): fills tag with this data */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty: to be written at the next save */
    public void m_77762_() { dirty = true; }

    /** save(file): writes {data: ..., DataVersion: 3465} when dirty, then marks it clean */
    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", 3465);
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            // Throws where Minecraft logs the error; the data then stays dirty.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
