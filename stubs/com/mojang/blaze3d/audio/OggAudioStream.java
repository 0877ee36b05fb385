package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.sounds.AudioStream;

/**
 * Stand-in for Minecraft's OggAudioStream: opens an Ogg stream. It checks the "OggS" capture pattern
 * (a file that isn't Ogg is refused, as the game refuses it) and keeps the stream; nothing is decoded.
 */
public class OggAudioStream implements AudioStream {
    private final InputStream in;

    public OggAudioStream(InputStream in) throws IOException {
        // Only the first four bytes are checked here; the game's class hands the stream to a
        // Vorbis decoder.
        byte[] head = in.readNBytes(4);
        if (head.length < 4 || head[0] != 'O' || head[1] != 'g' || head[2] != 'g' || head[3] != 'S') {
            in.close();
            throw new IOException("Failed to read Ogg file header");
        }
        this.in = in;
    }

    @Override public void close() throws IOException { in.close(); }
}
