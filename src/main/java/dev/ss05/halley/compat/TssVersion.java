package dev.ss05.halley.compat;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

/**
 * Which version of The Shooting Star is running.
 */
public final class TssVersion {

    /** The Shooting Star's mod id. */
    public static final String MOD_ID = "shooting_star_demo";

    private TssVersion() {
    }

    /**
     * The running version, or {@code null} where it cannot be known: no mod list, or The Shooting
     * Star absent.
     */
    public static String running() {
        LoadingModList mods = LoadingModList.get();
        if (mods == null) {
            return null;
        }
        List<ModInfo> all = mods.getMods();
        // Either missing list means the version is unknown, and the search for a link then fails.
        if (all == null) {
            return null;
        }
        for (ModInfo mod : all) {
            if (mod.getModId().equals(MOD_ID)) {
                // The first entry with a matching mod id wins.
                return mod.getVersion().toString();
            }
        }
        return null;
    }

    /**
     * The package segment for a version: the part before any {@code -}, {@code +} or space,
     * lower-cased, with every other character replaced by {@code _} and a leading {@code v} so it
     * is a legal identifier.
     */
    public static String tag(String version) {
        // For example, "1.20.1+build" gives "v1_20_1", and "2.0-beta" gives "v2_0".
        String head = version.split("[-+ ]", 2)[0];
        return "v" + head.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
    }
}
