package dev.ss05.halley.client;

import com.mojang.blaze3d.audio.OggAudioStream;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.client.luna.MoonFx;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * A looping track that plays over a strike. Comes in two kinds: the in-game music ({@link #play}, on the Music source,
 * honouring the M toggle) and the cutscene score ({@link #film}, on the Players source).
 *
 * <p>The track starts at the pace of the Stellar Remote's Speed slider and, while the slider stays there, its pitch is
 * nudged so it keeps in step with the strike's clock. It stops once the strike says it is over.</p>
 *
 * <p>For the in-game music the player can drop an <i>Ogg Vorbis</i> file (.ogg) into the folder from {@link #folder}
 * and it plays in place of the addon's own; if it can't be read, the addon's own plays.</p>
 */
public final class StrikeMusic extends AbstractTickableSoundInstance {

    /**
     * Source of the Speed slider's value, read at the start and each tick to tell whether the
     * slider has moved since.
     */
    private final MoonFx.Host host;
    /**
     * Clock reading at which the track's second zero falls; the clock counts 20 per second.
     */
    private final int from;
    private final DoubleSupplier clock;
    /** True once the track should stop. */
    private final BooleanSupplier over;
    /** The in-game music rather than the cutscene score: it plays on the Music source and honours the M toggle. */
    private final boolean music;
    /** The pace set by the remote's speed slider when the track started, which the track plays at. */
    private final float base;

    /**
     * Nanosecond time of the previous tick.
     */
    private long last;
    /**
     * Seconds of the track played so far, counted at the pitch it was going.
     */
    private double played;
    /**
     * Stays false until the sound manager reports the track playing.
     */
    private boolean started;

    /**
     * The player's file to stream instead of the addon's sound; null for the cutscene score or
     * when there is no such file.
     */
    private final Path own;

    /** The in-game music started so far, so earlier tracks can be stopped when a new one starts without stacking. */
    private static final List<StrikeMusic> PLAYING = new ArrayList<>();

    private StrikeMusic(String name, MoonFx.Host host, int from, DoubleSupplier clock, BooleanSupplier over, boolean music) {
        super(SoundEvent.m_262824_(HalleyAddon.id(name)), music ? SoundSource.MUSIC : SoundSource.PLAYERS,
                SoundInstance.m_235150_());
        this.music = music;
        this.host = host;
        this.from = from;
        this.clock = clock;
        this.over = over;
        // Clamped so an out-of-range slider still gives a usable pitch: a speed of 3.0 starts the
        // track at 2.0.
        this.base = Mth.m_14036_(host.speed(), 0.5F, 2.0F);
        this.f_119573_ = music ? 0.85F : 1.0F;
        this.f_119574_ = base;
        // With no attenuation, the track's loudness doesn't depend on where the listener stands.
        this.f_119582_ = true;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.f_119578_ = false;
        // Only the in-game music looks for a player file; the score always plays the addon's
        // sound.
        this.own = music ? own(name) : null;
    }

    /** The folder where the player's own music goes, whether or not the game has made it yet. */
    public static Path folder() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("shooting_star_addition").resolve("music");
    }

    /** Makes the folder, with a README saying what to put inside, if it isn't there yet. */
    public static void ensureFolder() {
        Path folder = folder();
        try {
            // The README is written only when the folder is created, so an existing folder without
            // one stays as it is.
            if (!Files.isDirectory(folder)) {
                Files.createDirectories(folder);
                Files.writeString(folder.resolve("README.txt"), README, StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            // Without the folder there is just no custom music, never a crash.
            HalleyAddon.LOG.debug("Couldn't make the music folder {}: {}", folder, e.toString());
        }
    }

    /** The sound names that can be replaced, and the file each one looks for. */
    private static final Map<String, String> OWN = Map.of(
            "luna_music", "luna.ogg",
            "luna_music_epic", "luna_epic.ogg",
            "proxima_music", "proxima.ogg");

    /** Files already announced in the log, so each is logged once. */
    private static final Set<String> TOLD = new HashSet<>();

    /** The README kept in the folder, so the instructions live where the files do. */
    private static final String README = """
            Your own music for The Shooting Star Addition: SA Series
            ========================================================

            Put an Ogg Vorbis file (.ogg) here with one of these names and it plays in place of the addon's own music
            (no restart needed: it is looked for each time a strike's music starts). Delete it to get ours back.

              luna.ogg        SA-02 Luna. Starts at the alarm; the moon hits 16.0 seconds into it.
              luna_epic.ogg   SA-02 Luna in Epic mode (G on Luna's card). Starts at the alarm; the hit is at 20.0 seconds.
              proxima.ogg     SA-04 Proxima. Starts as the gate opens; the flare hits 22.5 seconds into it.

            So put your track's drop at that second (trim the start, or add silence before it). The addon keeps it in step with
            the strike as it plays, and the remote's Speed slider speeds it up or slows it down with everything else.
            It plays on Minecraft's Music volume, while Music (M) is on in the Stellar Remote's menu (H).

            To turn any audio file into .ogg you can use Audacity (File > Export > Ogg Vorbis) or ffmpeg:
              ffmpeg -i "my song.mp3" -c:a libvorbis -q:a 5 luna.ogg
            Only use music you have the right to use.
            """;

    /** The player's own file to use for this sound if it is there, or null when the addon's own should play. */
    private static Path own(String name) {
        String file = OWN.get(name);
        if (file == null) {
            return null;
        }
        Path path = folder().resolve(file);
        if (!Files.isRegularFile(path)) {
            return null;
        }
        // The set lives for the session, so a file is announced only on first use, even if it is
        // deleted and added back.
        if (TOLD.add(file)) {
            HalleyAddon.LOG.info("Playing your own music for {}: {}", name, path);
        }
        return path;
    }

    @Override
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary buffers, Sound sound, boolean looping) {
        if (own == null) {
            return buffers.m_120204_(sound.m_119790_(), looping);
        }
        Path path = own;
        // The player's file is opened and decoded on a background executor, not the thread that
        // asked for the stream.
        CompletableFuture<AudioStream> owned = CompletableFuture.supplyAsync(() -> {
            try {
                InputStream in = new BufferedInputStream(Files.newInputStream(path));
                try {
                    return new OggAudioStream(in);
                } catch (IOException | RuntimeException e) {
                    // Close the file only if decoding fails; on success the returned stream holds
                    // it open.
                    in.close();
                    throw e;
                }
            } catch (IOException e) {
                // The supplier can't throw a checked exception, so it is wrapped; the handler
                // below unwraps it for the log.
                throw new CompletionException(e);
            }
        }, Util.m_183991_());
        // Any failure, whether unreadable or not Ogg Vorbis, falls back to the addon's own sound,
        // so the track still plays.
        return owned.exceptionallyCompose(e -> {
            HalleyAddon.LOG.warn("Couldn't play your music file {} (it must be Ogg Vorbis, .ogg), so the addon's own plays: {}",
                    path, (e instanceof CompletionException && e.getCause() != null ? e.getCause() : e).toString());
            return buffers.m_120204_(sound.m_119790_(), looping);
        });
    }

    /** Starts an in-game track, stopping the game's music and, unless stacking is on, earlier strike tracks. */
    public static StrikeMusic play(String name, MoonFx.Host host, int from, DoubleSupplier clock, BooleanSupplier over) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Stops the game's own music first.
        minecraft.m_91397_().m_120186_();
        // Pruned before the stacking check, so with stacking on the list doesn't keep tracks that
        // have already finished.
        PLAYING.removeIf(m -> !minecraft.m_91106_().m_120403_(m)); // let go of the ones that already stopped
        if (!HalleyClientConfig.stackMusic()) {
            for (StrikeMusic prior : PLAYING) {
                minecraft.m_91106_().m_120399_(prior);
            }
            PLAYING.clear();
        }
        StrikeMusic music = new StrikeMusic(name, host, from, clock, over, true);
        PLAYING.add(music);
        minecraft.m_91106_().m_120367_(music);
        return music;
    }

    /** Starts the cutscene score, on the Players source and outside the in-game music's list. */
    public static StrikeMusic film(String name, MoonFx.Host host, int from, DoubleSupplier clock, BooleanSupplier over) {
        // Not added to PLAYING, so starting in-game music never stops a score.
        StrikeMusic track = new StrikeMusic(name, host, from, clock, over, false);
        Minecraft.m_91087_().m_91106_().m_120367_(track);
        return track;
    }

    @Override
    public void m_7788_() {
        // Checked every tick, so turning Music off mid-strike stops the track at once; the score
        // ignores that toggle.
        if (over.getAsBoolean() || (music && !HalleyClientConfig.music())) {
            m_119609_();
            return;
        }

        // Wall-clock time rather than a tick count, so it follows the real rate at which the audio
        // plays.
        long now = System.nanoTime();
        if (!started) {
            // Arm only once Minecraft is actually playing the track, so timing counts from when it really started.
            if (Minecraft.m_91087_().m_91106_().m_120403_(this)) {
                started = true;
                last = now;
                played = 0;
            }
            return;
        }

        // How far the track has played, at the pitch it is currently going.
        double dt = (now - last) / 1.0e9;
        last = now;
        // A pause over a second counts as one 20-per-second tick (0.05 s): a 3-second stall adds
        // only 0.05 s.
        if (dt > 1.0) {
            dt = 0.05; // a laggy frame shouldn't yank the track
        }
        // Track seconds are real seconds times pitch: 0.05 s at pitch 1.5 is 0.075 s of track.
        played += dt * f_119574_;

        // Nudge the pitch, by at most 5%, to keep the track in step with the strike's clock. Only while the Speed
        // slider is still where the track was set.
        double want = (clock.getAsDouble() - from) / 20.0;
        // Once the slider moves, the pitch is left where it last was and is no longer corrected.
        if (Math.abs(base - host.speed()) < 0.01F) {
            double drift = played - want;
            // Positive drift means the track is ahead, so the pitch drops. 0.04 s ahead gives
            // 0.024, so pitch is base × 0.976; 0.2 s ahead clamps to 0.05, so base × 0.95. It is
            // worked from base each tick and never builds up.
            double correction = Mth.m_14008_(drift * 0.6, -0.05, 0.05);
            f_119574_ = base * (float) (1.0 - correction);
        }
    }
}
