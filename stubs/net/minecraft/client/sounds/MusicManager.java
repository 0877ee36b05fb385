package net.minecraft.client.sounds;

/** Stand-in for Minecraft's MusicManager: the game's own background music (none is ever started here). */
public class MusicManager {
    /** stopPlaying: nothing to stop */
    public void m_120186_() {}
}
