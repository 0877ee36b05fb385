/*
 * Supplies Luna's fixed display title, which heads its refusal messages.
 */
package dev.ss05.halley.world;

/** The moonfall's display name, which also heads its refusals. */
public final class MoonInfo {
    private MoonInfo() {
    }

    public static String title() {
        return "SA-02 \u00b7 Luna";
    }
}
