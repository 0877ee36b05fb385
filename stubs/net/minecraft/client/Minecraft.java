package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Stand-in for Minecraft's client: the one instance the launcher makes, with its level (reading the server
 * level), its player (mirroring the server player), options, window, font, sounds and renderers. A frame
 * draws nothing: it records the text drawn and prints it with the sounds started and stopped.
 */
public class Minecraft {
    private static Minecraft instance;
    /** GUI pixels within which strings print as one row of a frame (less than half a 9 px line) */
    private static final int ROW_SLACK = 4;
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    /** gameDirectory: the run folder */
    public final File f_91069_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** levelRenderer */
    public final LevelRenderer f_91060_ = new LevelRenderer(this);
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer(this);
    /** level, null when not in a world */
    public ClientLevel f_91073_;
    /** player, null when not in a world */
    public LocalPlayer f_91074_;
    /** screen: the open menu, null in game */
    public Screen f_91080_;
    /**
     * A fixed 1920 by 1080 window at scale 2 here, whereas the game's window can be resized and
     * its GUI scale follows the options.
     */
    private final Window window = new Window(1920, 1080, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    /**
     * Read straight off the class path here, whereas the game builds its resource manager from the
     * selected resource packs.
     */
    private final ResourceManager resources = ResourceManager.classPath(Minecraft.class.getClassLoader());
    private final TextureManager textureManager = new TextureManager(resources);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainTarget = new TextureTarget(1920, 1080, true, f_91002_);
    private ClientPacketListener connection;
    private float partialTick;
    /** strings drawn by GuiGraphics since the frame began */
    public final List<Drawn> drawn = new ArrayList<>();

    /** Launcher: the client with {@code gameDir} as its run folder, before mods load (as in the game); no world yet. */
    public Minecraft(File gameDir) {
        this.f_91069_ = gameDir;
        instance = this;
    }

    /** Launcher: joins the world as {@code player} in {@code level}, over {@code connection} (the client's end of the loopback). */
    public void join(ServerLevel level, ServerPlayer player, Connection connection) {
        this.connection = new ClientPacketListener(connection);
        this.f_91073_ = new ClientLevel(this, level);
        this.f_91074_ = new LocalPlayer(f_91073_, player);
    }

    /** Launcher: leaves the world (menu closed, level, player and connection dropped). */
    public void leave() {
        m_91152_(null);
        f_91073_ = null;
        f_91074_ = null;
        connection = null;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getPartialTick: the share of the tick elapsed at this frame, 0..1 */
    public float getPartialTick() { return partialTick; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** getMusicManager */
    public MusicManager m_91397_() { return musicManager; }

    /** getResourceManager: the class path's assets */
    public ResourceManager m_91098_() { return resources; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** renderBuffers */
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainTarget; }

    /** getConnection: null when not connected */
    public ClientPacketListener m_91403_() { return connection; }

    /** setScreen(screen): opens this one in place of the open one (null: back to the game) sized to the GUI */
    public void m_91152_(Screen screen) {
        // Unlike the game, the replaced screen is not told it was removed, no Forge opening or
        // closing event is posted, and null never brings up the title or death screen.
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /**
     * Launcher: one client tick: the player follows the server player and the camera him (as the frames drawn
     * between ticks keep it in the game), the level's display tick runs round him, sounds tick.
     */
    public void tick() {
        // This does far less than the game's client tick: there is no input handling, no screen
        // tick and no entity ticking beyond the player's mirror and the level's display tick.
        if (f_91074_ != null) {
            f_91074_.mirror();
            f_91063_.m_109153_().setup(f_91074_, 1.0F);
            var at = f_91074_.m_20183_();
            f_91073_.m_104784_(at.m_123341_(), at.m_123342_(), at.m_123343_());
        }
        soundManager.tick();
    }

    /**
     * Launcher: draws one frame at {@code partial}: the level pass ({@code level} runs after the sky, for
     * the level-stage events), then {@code gui} draws the GUI layers on a fresh GuiGraphics (HUD events, then an
     * open screen's m_88315_ render with the screen events around it). Returns the text
     * drawn, one line per screen row from top to bottom ("y: text  text" left to right), then the sounds
     * started and stopped since the last frame.
     */
    public List<String> frame(float partial, LevelRenderer.Pass level, Consumer<GuiGraphics> gui) {
        partialTick = partial;
        drawn.clear();
        f_91063_.renderLevel(partial, level);
        GuiGraphics graphics = new GuiGraphics(this, renderBuffers.m_110104_());
        if (gui != null) gui.accept(graphics);
        graphics.m_280262_();
        // A row takes each next string less than ROW_SLACK below the one before (a key cap drawn 1 px lower
        // joins its label), e.g. strings at y 53 and 54 print as one row "  53:".
        List<Drawn> byY = new ArrayList<>(drawn);
        byY.sort(Comparator.comparingInt(Drawn::y));
        Map<Integer, List<Drawn>> rows = new TreeMap<>();
        Integer top = null, last = null;
        for (Drawn d : byY) {
            if (last == null || d.y() - last >= ROW_SLACK) top = d.y();
            last = d.y();
            rows.computeIfAbsent(top, y -> new ArrayList<>()).add(d);
        }
        List<String> out = new ArrayList<>();
        rows.forEach((y, row) -> {
            row.sort(Comparator.comparingInt(Drawn::x));
            StringBuilder line = new StringBuilder(String.format("%4d:", y));
            for (Drawn d : row) line.append("  ").append(d.text());
            out.add(line.toString());
        });
        List<String> started = soundManager.drainStarted(), stopped = soundManager.drainStopped();
        out.add("sounds started: " + (started.isEmpty() ? "none" : String.join(", ", started)));
        out.add("sounds stopped: " + (stopped.isEmpty() ? "none" : String.join(", ", stopped)));
        return out;
    }

    /** One string drawn: its screen place in GUI pixels and its text. */
    public record Drawn(int x, int y, String text) {}
}
