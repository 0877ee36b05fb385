package net.minecraft.client.sounds;

import java.io.Closeable;

/** Stand-in for Minecraft's AudioStream: a source of audio the sound engine reads from (nothing is read here). */
public interface AudioStream extends Closeable {
}
