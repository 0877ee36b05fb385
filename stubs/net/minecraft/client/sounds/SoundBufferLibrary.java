package net.minecraft.client.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's SoundBufferLibrary: opens sound files as streams (here: a stream that names the file). */
public class SoundBufferLibrary {
    /** getStream(path, looping): the stream of a packaged sound file */
    public CompletableFuture<AudioStream> m_120204_(ResourceLocation path, boolean looping) {
        // Opens no file, so a missing one never fails, unlike the game.
        return CompletableFuture.completedFuture(new Packaged(path, looping));
    }

    /** A packaged sound file's stream. */
    public record Packaged(ResourceLocation path, boolean looping) implements AudioStream {
        @Override public void close() {}
    }
}
