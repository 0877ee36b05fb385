package net.minecraftforge.fml.loading;

import java.util.List;

import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

/** Stand-in for Forge's LoadingModList: the mods found before any is constructed. */
public class LoadingModList {
    private static LoadingModList instance;
    private final List<ModInfo> mods;

    private LoadingModList(List<ModInfo> mods) {
        this.mods = mods;
    }

    /** of: made by the loader once it has found the mods */
    public static LoadingModList of(List<ModInfo> mods) {
        return instance = new LoadingModList(List.copyOf(mods));
    }

    /** get: null before the loader has found the mods */
    public static LoadingModList get() { return instance; }

    /** getMods: in loading order */
    public List<ModInfo> getMods() { return mods; }
}
