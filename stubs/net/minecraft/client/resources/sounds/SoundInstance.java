package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's SoundInstance: one sound to play, named by its sound event id. */
public interface SoundInstance {
    /** createUnseededRandom */
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    /** getLocation: the sound event id */
    ResourceLocation m_7904_();

    /** isLooping */
    boolean m_7775_();

    /** getStream (Forge): the audio to play; by default the library's stream of the sound's file */
    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary buffers, Sound sound, boolean looping) {
        return buffers.m_120204_(sound.m_119790_(), looping);
    }

    /** How the volume falls off with distance. */
    enum Attenuation { NONE, LINEAR }
}
