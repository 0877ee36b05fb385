package net.minecraftforge.fml.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;

/** Stand-in for Forge's ModConfig: one registered config of a mod, its type and file name. */
public class ModConfig {
    /** Stand-in for ModConfig.Type (those used): which side reads the config; its file ends with -client or -server */
    public enum Type {
        CLIENT, SERVER;

        /** extension: "server" for SERVER */
        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final ModContainer container;
    private final String fileName;

    /** file name e.g. shooting_star_addition-server.toml */
    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = String.format("%s-%s.toml", container.getModId(), type.extension());
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    /** getType */
    public Type getType() { return type; }
    /** getSpec */
    public IConfigSpec<?> getSpec() { return spec; }
    /** getModId */
    public String getModId() { return container.getModId(); }
    /** getFileName: relative to the config folder */
    public String getFileName() { return fileName; }
    /** fireEvent: posts a config event on the owning mod's bus */
    void fireEvent(Event event) { container.getEventBus().post(event); }
}
