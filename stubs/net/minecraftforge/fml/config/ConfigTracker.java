package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Stand-in for Forge's ConfigTracker: the registered configs, loaded from <dir>/<file>.toml. A missing file is
 * written with the defaults (and comments); missing or invalid values are put back to their defaults and saved;
 * values set later are saved at once (autosave), as Forge does. A server config's file edited while the game runs
 * is read again the same way and ModConfigEvent.Reloading posted on its mod's bus (Forge watches the files; here
 * they are looked at once a second of server ticks).
 */
public class ConfigTracker {
    private static final Logger LOG = LoggerFactory.getLogger("ConfigTracker");
    /** INSTANCE */
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    /** the server configs loaded, by file, with the file's time (ms) when last read or written */
    private final Map<Path, Loaded> loaded = new ConcurrentHashMap<>();

    private record Loaded(ModConfig config, long time) {}

    private ConfigTracker() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % 20 == 0) {
                reloadChanged();
            }
        });
    }

    /** trackConfig: called by each new ModConfig */
    void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** loadConfigs: every config of that type, from the folder */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig c : configs) {
            if (c.getType() == type) {
                Path file = dir.resolve(c.getFileName());
                long time = load(c, file);
                // Only server configs are kept for re-reading, so an edited client config file is
                // not read again while the game runs, unlike Forge, which watches the file of
                // every config it loads.
                if (type == ModConfig.Type.SERVER) {
                    loaded.put(file, new Loaded(c, time));
                }
            }
        }
    }

    /** reads again each server config whose file changed (or went: written anew) since, and tells its mod */
    private void reloadChanged() {
        loaded.forEach((file, l) -> {
            if (file.toFile().lastModified() != l.time()) {
                loaded.put(file, new Loaded(l.config(), load(l.config(), file)));
                l.config().fireEvent(new ModConfigEvent.Reloading(l.config()));
            }
        });
    }

    /** loads (and corrects) the file into the config; the file's time after */
    private static long load(ModConfig c, Path file) {
        boolean existed = Files.exists(file);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder()
            .autosave().onFileNotFound(FileNotFoundAction.CREATE_EMPTY).writingMode(WritingMode.REPLACE).build();
        data.load();
        int fixed = c.getSpec().correct(data);
        if (fixed > 0) {
            if (existed) {
                LOG.warn("Config {}: {} value(s) missing or invalid, set to default", file, fixed);
            }
            data.save();
        }
        // The data is accepted with no ModConfigEvent.Loading posted, unlike Forge, which posts
        // Loading on the mod's bus once a config is first loaded; only a later change on disk
        // posts an event here (Reloading).
        c.getSpec().acceptConfig(data);
        LOG.info("{} {} config for {}: {}", existed ? "Loaded" : "Wrote default", c.getType().extension(), c.getModId(), file);
        return file.toFile().lastModified();
    }
}
