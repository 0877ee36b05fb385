package launcher.game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CameraPose;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1201.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.mc1201.client.render.PostFxRenderer;
import cyou.rimuru.shootingstardemo.mc1201.ii11lil11i;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.Loopback;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The game side of the launcher, run inside the GameLoader: loads the mods, starts the server with the flat
 * world and the operator "Dev" at 0 64 0, the client with that player, then plays the console's lines
 * until "quit" or the end of input. Answers to console lines are printed as "[verb] ..."; chat as "[chat] ...".
 */
public final class Game {
    private static final Logger LOG = LoggerFactory.getLogger("MinecraftServer");
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Minecraft client;

    /** entered by launcher.Launch through the GameLoader */
    public static void main(Path run) throws IOException {
        new Minecraft(run.toFile()); // the client comes first, as in the game (client setup reads it)
        ModLoader.load(run.resolve("config"));
        ModLoader.setup(true);
        Game game = new Game(run);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                game.line(line);
            } catch (RuntimeException e) {
                LOG.error("Console line failed: {}", line, e);
            }
        }
        game.stop();
    }

    private Game(Path run) {
        server = new MinecraftServer(run);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        // offline-mode UUID, the same at every start so saved data finds the player again
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        server.m_6846_().m_5749_(profile);
        player = new ServerPlayer(server, server.m_129783_(), profile);
        player.m_6034_(0, 64, 0);
        new ServerGamePacketListenerImpl(server, new Connection(), player);
        server.m_6846_().placeNewPlayer(player);
        LOG.info("Dev logged in with entity id {} at ({}, {}, {})", player.m_19879_(), player.m_20185_(), player.m_20186_(), player.m_20189_());

        Connection clientSide = new Connection();
        client = Minecraft.m_91087_();
        client.join(server.m_129783_(), player, clientSide);
        Loopback.connect(player, clientSide);
        ModLoader.postToMods(new RegisterShadersEvent(client.m_91098_()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** one game tick: server (with its tick events), the loopback's packets, then the client */
    private void tick() {
        // Server, packets and client take turns on this one thread, whereas the game's integrated
        // server ticks on its own thread while the client draws frames.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tickServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        Loopback.deliver();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** the client leaves, then the server stops: stopping event, logout, save */
    private void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        client.leave();
        Loopback.disconnect();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11286_(player);
        server.saveAll();
        ServerLifecycleHooks.handleServerStopped(server);
        LOG.info("Stopped the server");
    }

    private void line(String line) {
        if (line.startsWith("/")) {
            server.m_129892_().performPrefixedCommand(new CommandSourceStack(player, player.permissionLevel), line);
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "wait" -> {
                int n = Integer.parseInt(w[1]);
                for (int i = 0; i < n; i++) {
                    tick();
                }
                say("wait", "%d tick(s) passed, server tick %d", n, server.m_129921_());
            }
            case "tp" -> {
                player.m_6021_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                say("tp", "Dev is at %.2f %.2f %.2f", player.m_20185_(), player.m_20186_(), player.m_20189_());
            }
            case "look" -> {
                player.lookAt(new Vec3(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
                say("look", "Dev looks at %s %s %s (yaw %.1f, pitch %.1f)", w[1], w[2], w[3], player.m_146908_(), player.m_146909_());
            }
            case "ground" -> {
                int x = Integer.parseInt(w[1]);
                int z = Integer.parseInt(w[2]);
                ServerLevel level = player.m_284548_();
                int height = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
                var top = level.m_8055_(new BlockPos(x, height - 1, z)).m_60734_();
                say("ground", "%d %d: top block %s at y %d, height %d", x, z, BuiltInRegistries.f_256975_.m_7981_(top), height - 1, height);
            }
            case "mobs" -> {
                // every mob in the level, dead ones (health 0) until they leave it 20 ticks later
                var mobs = player.m_284548_().m_45976_(Mob.class, new AABB(-3.0E7, -4096, -3.0E7, 3.0E7, 4096, 3.0E7));
                say("mobs", "%s", mobs.isEmpty() ? "none" : mobs.stream().map(m -> String.format(Locale.ROOT, "%s at %.1f %.1f %.1f health %.1f%s",
                    m.m_7755_().getString(), m.m_20185_(), m.m_20186_(), m.m_20189_(), m.m_21223_(), m.m_6060_() ? " burning" : "")).collect(Collectors.joining("; ")));
            }
            case "me" -> {
                String effects = player.m_21220_().stream().map(Game::effect).collect(Collectors.joining(", "));
                say("me", "Dev at %.2f %.2f %.2f, health %.1f/%.1f, effects: %s", player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), player.m_21223_(), player.m_21233_(), effects.isEmpty() ? "none" : effects);
            }
            case "cast" -> {
                float[] sliders = new float[w.length - 2];
                for (int i = 0; i < sliders.length; i++) {
                    sliders[i] = Float.parseFloat(w[i + 2]);
                }
                // the request reaches the server with the next tick's packets
                say("cast", ClientSkills.press(w[1], sliders) ? "pressed the remote's cast with %s picked" : "the remote has no skill %s", w[1]);
            }
            case "menu" -> {
                WhiteSpace.open();
                say("menu", "opened the remote's skill menu");
            }
            case "pick" -> say("pick", WhiteSpace.pick(w[1]) ? "picked %s" : "the menu has no skill %s", w[1]);
            case "key" -> key(w[1]);
            case "frame" -> frame();
            default -> say("console", "Unknown line; use /command, wait N, tp X Y Z, look X Y Z, cast SKILL [POWER [DAMAGE [SPEED]]], "
                + "menu, pick SKILL, key NAME, frame, ground X Z, me, mobs, quit");
        }
    }

    /** "speed 600 (amplifier 1)" */
    private static String effect(MobEffectInstance e) {
        return String.format(Locale.ROOT, "%s %d (amplifier %d)", BuiltInRegistries.f_256974_.m_7981_(e.m_19544_()), e.m_19557_(), e.m_19564_());
    }

    /** a key press: to the open screen (unless a ScreenEvent.KeyPressed.Pre listener cancels it), else the key bindings */
    private void key(String name) {
        // This is only a press, unlike the game's keyboard handler: no release follows, and no
        // ScreenEvent.KeyPressed.Post or InputEvent.Key is posted. With no screen open, the
        // binding counts a click without being held down.
        int code = InputConstants.code(name);
        if (code < 0) {
            say("key", "unknown key %s", name);
            return;
        }
        Screen screen = client.f_91080_;
        if (screen != null) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, code, 0, 0))) {
                screen.m_7933_(code, 0, 0);
            }
        } else {
            KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(code));
        }
        say("key", "pressed %s", name.toUpperCase(Locale.ROOT));
    }

    /** one frame: render tick events around the level stages and the GUI (HUD events, the open screen and its event) */
    private void frame() {
        // The partial tick is always 0 here, so anything interpolated by it takes the previous
        // tick's value, whereas the game's frames vary it between 0 and 1.
        float partial = 0.0F;
        int[] glow = {0}; // vertices drawn in the world glow pass (after the particles)
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        var lines = client.frame(partial, (pose, projection, camera, pt) -> {
            // Only three of Forge's level stages fire here, so listeners for the block, entity,
            // translucent or weather stages are never called.
            for (var stage : new RenderLevelStageEvent.Stage[] {RenderLevelStageEvent.Stage.AFTER_SKY,
                    RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_LEVEL}) {
                int v = RenderSystem.vertices;
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, pt, camera));
                if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) glow[0] = RenderSystem.vertices - v;
            }
        }, graphics -> {
            // Pre and Post come straight after each other, with no HUD overlays drawn between them
            // as the game would draw.
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, partial));
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partial));
            Screen screen = client.f_91080_;
            if (screen != null) {
                // No ScreenEvent.Render.Pre is posted before the screen draws, and the mouse
                // always sits at 0 0.
                screen.m_88315_(graphics, 0, 0, partial);
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, partial));
            }
            // the frame's end, still inside it, so the text and sounds of END listeners print with this frame
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
        });
        lines.forEach(l -> System.out.println("[frame] " + l));
        List<String> effects = ii11lil11i.running();
        say("frame", "effects: %s", effects.isEmpty() ? "none" : String.join(", ", effects));
        var particles = client.f_91073_.drainParticles();
        say("frame", "particles: %s", particles.isEmpty() ? "none" : particles.entrySet().stream()
            .map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", ")));
        var arm = client.f_91060_.playerModel.f_102811_;
        var sleeve = client.f_91060_.playerModel.f_103375_;
        say("frame", "right arm %.2f %.2f %.2f, sleeve %.2f %.2f %.2f", arm.f_104203_, arm.f_104204_, arm.f_104205_,
            sleeve.f_104203_, sleeve.f_104204_, sleeve.f_104205_);
        say("frame", "world glow: %d vertices; camera shake %.2f", glow[0], ii11lil11i.shook);
        say("frame", "screen: %s (passes: %s)", PostFxRenderer.INSTANCE.last, String.join(", ", PostFxRenderer.INSTANCE.lastPasses));
        Vec3 sky = client.f_91060_.skyColor;
        say("frame", "sky %.2f %.2f %.2f, fog %.2f %.2f %.2f, stars %.2f", sky.f_82479_, sky.f_82480_, sky.f_82481_,
            FogRenderer.f_109010_, FogRenderer.f_109011_, FogRenderer.f_109012_, client.f_91060_.starBrightness);
        Cutscene film = CutsceneDirector.current();
        CameraPose pose = film == null ? null : film.pose(partial);
        say("frame", "film: %s", film == null ? "none" : String.format(Locale.ROOT, "%s at %.1f, camera %s", film.title, film.time(partial),
            pose == null ? "none" : String.format(Locale.ROOT, "at %.1f %.1f %.1f looking at %.1f %.1f %.1f, fov %.1f, roll %.1f",
                pose.position().f_82479_, pose.position().f_82480_, pose.position().f_82481_,
                pose.lookAt().f_82479_, pose.lookAt().f_82480_, pose.lookAt().f_82481_, pose.fov(), pose.roll())));
    }

    private static void say(String verb, String format, Object... args) {
        System.out.println("[" + verb + "] " + String.format(Locale.ROOT, format, args));
    }
}
