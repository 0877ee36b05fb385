package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Minecraft's MinecraftServer: one flat overworld, the player list, the command dispatcher and the
 * data-driven damage types (read from data/<ns>/damage_type/<path>.json on the class path when first asked for).
 * Saved data lives under <runDir>/world/data. The launcher drives it: tickServer() once a game tick, saveAll() at stop.
 */
public class MinecraftServer implements Executor {
    private static final Pattern MESSAGE_ID = Pattern.compile("\"message_id\"\\s*:\\s*\"([^\"]*)\"");

    private final Path runDir;
    private final RegistryAccess registries = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players;
    private final Commands commands = new Commands();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        registries.add(new Registry<>(Registries.f_268580_, MinecraftServer::readDamageType));
        // Only the overworld exists here; Minecraft's server also loads the nether and the end.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, runDir.resolve("world").resolve("data").toFile()));
        players = new PlayerList(this);
    }

    /** A damage type's JSON from the class path, or null when there is none. */
    private static DamageType readDamageType(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : MinecraftServer.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return null;
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher msg = MESSAGE_ID.matcher(json);
            if (!msg.find()) throw new IllegalStateException("No message_id in " + path);
            // Only message_id is read; Minecraft's damage type also reads scaling, exhaustion,
            // effects and death message type from the file.
            return new DamageType(msg.group(1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return players; }
    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.copyOf(levels.values()); }
    /** getCommands */
    public Commands m_129892_() { return commands; }
    /** getTickCount */
    public int m_129921_() { return tickCount; }
    /** registryAccess */
    public RegistryAccess m_206579_() { return registries; }

    /** execute: queues the task for the start of the next tick */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** Plain (vanilla's tickServer): one game tick: tasks queued before it, then every level (clock +1, entities). */
    public void tickServer() {
        tickCount++;
        // Tasks run only here, even ones handed to execute on the server thread itself, which
        // Minecraft's server runs at once.
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            task.run();
        }
        for (ServerLevel level : m_129785_()) level.tick();
    }

    /** Plain (vanilla's saveAllChunks): writes every level's dirty saved data and its clock. */
    public void saveAll() {
        for (ServerLevel level : m_129785_()) {
            level.m_8895_().m_78151_();
            level.saveClock();
        }
    }
}
