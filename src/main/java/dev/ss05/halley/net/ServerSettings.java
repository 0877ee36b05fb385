/*
 * Holds three volatile flags: network code sets them through received, reset clears them, and any
 * thread reads them through the getters. received writes known last, so a reader that sees known
 * as true also sees the two values sent with it.
 */
package dev.ss05.halley.net;

/** The client's copy of the server's settings; unknown until the server sends them, and again after leaving. */
public final class ServerSettings {
    private static volatile boolean known;
    private static volatile boolean noCooldown;
    private static volatile boolean survival;

    private ServerSettings() {
    }

    public static void received(boolean allowed, boolean inSurvival) {
        noCooldown = allowed;
        survival = inSurvival;
        known = true;
    }

    public static void reset() {
        known = false;
        noCooldown = false;
        survival = false;
    }

    public static boolean known() {
        return known;
    }

    public static boolean noCooldown() {
        return noCooldown;
    }

    public static boolean survival() {
        return survival;
    }
}
