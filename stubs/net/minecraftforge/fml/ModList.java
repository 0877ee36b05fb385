package net.minecraftforge.fml;

import java.util.List;

/** Stand-in for Forge's ModList: the constructed mods. */
public class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;

    ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
        instance = this;
    }

    /** get: null before the loader has found the mods */
    public static ModList get() { return instance; }

    /** isLoaded: a mod with this id is in the list */
    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(m -> m.getModId().equals(modId));
    }

    /** the mods in loading order (plain, for the loader) */
    List<ModContainer> containers() { return mods; }
}
