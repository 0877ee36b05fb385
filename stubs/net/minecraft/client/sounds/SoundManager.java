package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Stand-in for Minecraft's SoundManager: keeps what plays and records every start and stop for the
 * console's {@code frame}. There is no audio and no sound length, so a one-shot sound plays until the
 * next client tick, a looping one until stopped, a tickable one until it stops itself.
 */
public class SoundManager {
    private final SoundBufferLibrary buffers = new SoundBufferLibrary();
    /** playing sounds with the stream the engine asked each for */
    private final Map<SoundInstance, CompletableFuture<AudioStream>> playing = new LinkedHashMap<>();
    private final List<String> started = new ArrayList<>();
    private final List<String> stopped = new ArrayList<>();

    /** play(sound): starts it, asking it for its stream as the engine does */
    public void m_120367_(SoundInstance sound) {
        if (sound instanceof AbstractTickableSoundInstance t && t.m_7801_()) return;
        // Any id plays here, with the id itself taken as the file's path; the game looks the event
        // up in its sound list, warns about and skips an unknown one, and picks one of its files.
        playing.put(sound, sound.getStream(buffers, new Sound(sound.m_7904_()), sound.m_7775_()));
        started.add(describe(sound));
    }

    /** stop(sound) */
    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound) != null) stopped.add(describe(sound));
    }

    /** isActive(sound): still playing */
    public boolean m_120403_(SoundInstance sound) { return playing.containsKey(sound); }

    /** Client tick: ticks tickable sounds, drops the stopped ones and the finished one-shots. */
    public void tick() {
        for (SoundInstance s : List.copyOf(playing.keySet())) {
            if (s instanceof AbstractTickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) m_120399_(s);
            } else if (!s.m_7775_()) {
                playing.remove(s);
            }
        }
    }

    /** Launcher (frame): the sounds started since the last call, e.g. ["shooting_star_addition:strike"]; then forgets them. */
    public List<String> drainStarted() { return drain(started); }

    /** Launcher (frame): the sounds stopped since the last call; then forgets them. */
    public List<String> drainStopped() { return drain(stopped); }

    private static List<String> drain(List<String> list) {
        List<String> out = List.copyOf(list);
        list.clear();
        return out;
    }

    private static String describe(SoundInstance s) {
        return s.m_7904_().toString();
    }
}
