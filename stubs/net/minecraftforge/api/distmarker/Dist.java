package net.minecraftforge.api.distmarker;

/** Stand-in for Forge's Dist: which kind of game this is, a client (with a screen) or a dedicated server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    /** isClient */
    public boolean isClient() { return this == CLIENT; }
}
