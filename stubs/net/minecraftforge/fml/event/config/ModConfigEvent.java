package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge's ModConfigEvent: something happened to a mod's config, posted on that mod's bus. */
public class ModConfigEvent extends Event {
    private final ModConfig config;

    ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    /** getConfig: the config it happened to */
    public ModConfig getConfig() { return config; }

    /** Stand-in for ModConfigEvent.Reloading: the config's file changed on disk and was read again. */
    public static class Reloading extends ModConfigEvent {
        public Reloading(ModConfig config) {
            super(config);
        }
    }
}
