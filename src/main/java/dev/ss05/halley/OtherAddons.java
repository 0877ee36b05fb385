/*
 * Answers whether a mod id is loaded. It reads false while Forge's mod list does not yet exist.
 */
package dev.ss05.halley;

import net.minecraftforge.fml.ModList;

/** Which other add-ons are loaded, asked on every call. */
public final class OtherAddons {
    private OtherAddons() {
    }

    public static boolean loaded(String modId) {
        return ModList.get() != null && ModList.get().isLoaded(modId);
    }
}
