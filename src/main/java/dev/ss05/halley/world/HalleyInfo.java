/*
 * Supplies Halley's fixed display title, used for its name and refusals.
 */
package dev.ss05.halley.world;

/** Halley's display name, which also heads its refusals. */
public final class HalleyInfo {
    private HalleyInfo() {
    }

    public static String title() {
        return "SA-01 \u00b7 Halley's Comet";
    }
}
