package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Forge's ConfigTracker: the registered configs, loaded from <dir>/<file>.toml. A missing file is
 * written with the defaults (and comments); missing or invalid values are put back to their defaults and saved;
 * values set later are saved at once (autosave), as Forge does.
 */
public class ConfigTracker {
    private static final Logger LOG = LoggerFactory.getLogger("ConfigTracker");
    /** INSTANCE */
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    /** trackConfig: called by each new ModConfig */
    void trackConfig(ModConfig config) {
        configs.add(config);
    }

    /** loadConfigs: every config of that type, from the folder */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig c : configs) {
            if (c.getType() == type) {
                load(c, dir.resolve(c.getFileName()));
            }
        }
    }

    private static void load(ModConfig c, Path file) {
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
        c.getSpec().acceptConfig(data);
        LOG.info("{} {} config for {}: {}", existed ? "Loaded" : "Wrote default", c.getType().extension(), c.getModId(), file);
    }
}
