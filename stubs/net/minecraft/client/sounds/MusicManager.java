package net.minecraft.client.sounds;

/** Stand-in for Minecraft's MusicManager: the game's own background music (none is started here). */
public class MusicManager {
    /** times it was told to stop */
    public int stops;

    /** stopPlaying */
    public void m_120186_() {
        stops++;
    }
}
