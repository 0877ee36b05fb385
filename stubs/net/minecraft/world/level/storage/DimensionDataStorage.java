package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, as <dir>/<name>.dat files. */
public class DimensionDataStorage {
    private final File dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File dir) { this.dir = dir; }

    /** computeIfAbsent(load, create, name): the cached data, else read from its file, else made new */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            try {
                // Reads the file as is, with none of Minecraft's data fixing to the running
                // version.
                data = file(name).isFile() ? load.apply(NbtIo.m_128937_(file(name)).m_128469_("data")) : create.get();
            } catch (IOException e) {
                // Throws on an unreadable file, where Minecraft logs it and makes new data.
                throw new UncheckedIOException("Could not load data " + file(name), e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty entry */
    public synchronized void m_78151_() { cache.forEach((name, data) -> data.m_77757_(file(name))); }

    private File file(String name) { return new File(dir, name + ".dat"); }
}
