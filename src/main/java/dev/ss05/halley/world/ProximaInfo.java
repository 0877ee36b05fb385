/*
 * Gives Proxima's flare its title as one fixed string.
 */
package dev.ss05.halley.world;

/** Proxima's flare's display name, which also heads its refusals. */
public final class ProximaInfo {
    private ProximaInfo() {
    }

    public static String title() {
        return "SA-04 \u00b7 Proxima";
    }
}
