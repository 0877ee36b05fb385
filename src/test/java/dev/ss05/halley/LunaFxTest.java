/*
 * Tests Luna's moonfall in two ways. Played tests cast it and read frame lines for the effect's
 * lifetime, its music tracks and fallbacks, the flash and shake at contact, and the caster's
 * raised arm and sleeve. The arm test builds a MoonFx directly against a stub Host whose clock
 * reads an array the test sets. Before that, a server, a player and a client are set up in the run
 * folder, so that armPoseFor, called with the player's id, gives the pose at chosen ticks around
 * the moon's contact.
 */
package dev.ss05.halley;

import static dev.ss05.halley.Console.frames;
import static dev.ss05.halley.Console.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import dev.ss05.halley.client.luna.MoonFx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The moonfall on the client, its music and the caster's raised arm. */
class LunaFxTest {
    @TempDir
    Path run;

    @Test
    void castLunaLivesItsDurationWithMusicShakeAndFlash() throws Exception {
        var frames = frames(Console.play(run, "cast luna", "wait 3", "frame", "wait 297", "frame", "wait 1", "frame",
                "wait 1", "frame", "wait 380", "frame"));
        // After a wait of 3 the effect shows 2 of 670, and the music starts along with it.
        assertTrue(frames[0].contains("effects: MoonFxAdapter 2/670")
                && frames[0].contains("sounds started: shooting_star_addition:luna_music\n"), frames[0]);
        // The caster's arm is rising, and its sleeve with it.
        assertTrue(frames[0].matches("(?s).*right arm (\\S+ \\S+ \\S+), sleeve \\1\n.*")
                && !frames[0].contains("right arm -0.00 0.00 0.00"), frames[0]);
        var before = frames[1];
        var contact = frames[2];
        // Frames 1 and 2 come 300 and 301 ticks after the cast. The first has no flash; the second
        // has one, with impact mode 10, which marks contact.
        assertTrue(value(before, "flash") == 0 && value(contact, "flash") > 0 && contact.contains(" mode 10 "), contact);
        assertTrue(value(frames[3], "shake") > value(before, "shake"), frames[3]);
        // After 682 ticks the 670-tick effect is gone and its music has stopped.
        assertTrue(frames[4].contains("effects: none") && frames[4].contains("sounds stopped: shooting_star_addition:luna_music\n"), frames[4]);
    }

    /** Your own luna.ogg streams; a luna_epic.ogg that isn't Ogg falls back with the warning; music off starts none. */
    @Test
    void musicIsTheOwnFileOrTheAddonsEpicOrNone() throws Exception {
        var music = Files.createDirectories(run.resolve("config/shooting_star_addition/music"));
        // luna.ogg starts with Ogg's "OggS" header and luna_epic.ogg with an ID3 tag, so only the
        // epic file fails as Ogg and falls back.
        Files.write(music.resolve("luna.ogg"), "OggS\0\2 a vorbis page".getBytes());
        Files.write(music.resolve("luna_epic.ogg"), "ID3 an mp3".getBytes());
        // The assertions below show key G choosing the epic track and key M turning music off;
        // each strike follows its menu change.
        var out = Console.play(run, "cast luna", "wait 3", "frame", "menu", "key G", "key ESCAPE", "wait 1", "/ssa strike luna at 50 64 50",
                "wait 25", "frame", "menu", "key M", "key ESCAPE", "wait 1", "/ssa strike luna at 50 64 50", "wait 30", "frame",
                "until Couldn't play your music file"); // decoded on a worker thread
        var frames = frames(out);
        assertTrue(out.contains("Playing your own music for luna_music: " + music.resolve("luna.ogg")), out);
        assertFalse(out.contains("Couldn't play your music file " + music.resolve("luna.ogg")), out);
        assertTrue(frames[0].contains("sounds started: shooting_star_addition:luna_music\n"), frames[0]);
        assertTrue(out.contains("Couldn't play your music file " + music.resolve("luna_epic.ogg")
                + " (it must be Ogg Vorbis, .ogg), so the addon's own plays"), out);
        // The second strike starts the epic track, and the first cast's luna_music is stopped.
        assertTrue(frames[1].contains(", shooting_star_addition:luna_music_epic\n")
                && frames[1].contains("sounds stopped: shooting_star_addition:luna_music\n"), frames[1]);
        // With the stopped line cut out, no luna_music is left: with music off, nothing starts.
        assertFalse(frames[2].replaceAll("sounds stopped.*", "").contains("luna_music"), frames[2]);
        assertTrue(frames[2].contains("sounds stopped: shooting_star_addition:luna_music_epic\n"), frames[2]);
    }

    /** The arm rises over 10 ticks, stays up while the moon falls, and comes down over the 20 after contact. */
    @Test
    void armPoseBlendsInHoldsAndBlendsOut() {
        // The player is placed in a server and joined on a client, so armPoseFor can find it by
        // its id.
        var server = new MinecraftServer(run);
        var player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Dev"));
        player.m_6034_(0, 64, 0);
        server.m_6846_().placeNewPlayer(player);
        new Minecraft(run.toFile()).join(server.m_129783_(), player, new Connection());
        // The stub Host's clock reads now[0], so setting it moves the effect's time without
        // ticking the game.
        float[] now = {0};
        var fx = new MoonFx(new MoonFx.Host() {
            @Override public float clock(float partial) { return now[0] + partial; }
            // The stub reports no film (weight 0, time NaN) and no remote sound, and it ignores
            // shake.
            @Override public float filmWeight() { return 0; }
            @Override public float filmTime(float partial) { return Float.NaN; }
            @Override public SoundEvent remoteSound(boolean press) { return null; }
            @Override public void shake(Vec3 source, float amount, double range) {}
            @Override public float speed() { return 1; }
        }, player.m_19879_(), Vec3.f_82478_, new Vec3(0, 64, 100), 0, 1L, new MoonParams(22, 16, false, 64, 90, false).encode(), 670);
        int contact = fx.plan.contact;
        // Pairs of a tick and the expected blend weight, where -1 expects no pose. Tick 5 is
        // halfway through the 10-tick rise, giving 0.5, and contact + 10 is halfway through the
        // 20-tick fall, also 0.5.
        float[][] at = {{0, -1}, {5, 0.5F}, {10, 1}, {contact, 1}, {contact + 10, 0.5F}, {contact + 20, -1}};
        for (var a : at) {
            now[0] = a[0];
            var pose = MoonFx.armPoseFor(player.m_19879_(), 0);
            if (a[1] < 0) {
                assertNull(pose, "tick " + a[0]);
            } else {
                // Index 3 of the pose carries the weight these pairs expect.
                assertEquals(a[1], pose[3], 1e-4, "tick " + a[0]);
            }
        }
        now[0] = 10;
        // At tick 10, fully raised, the first value must be below −π/2.
        assertTrue(MoonFx.armPoseFor(player.m_19879_(), 0)[0] < -Math.PI / 2, "raised above level towards the moon high up");
        // Any other entity id gets no pose.
        assertNull(MoonFx.armPoseFor(player.m_19879_() + 1, 0));
        fx.removed();
    }
}
