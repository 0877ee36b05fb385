package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge's ModLoadingContext: what the mod being constructed registers (its configs). */
public class ModLoadingContext {
    static final ThreadLocal<ModContainer> active = new ThreadLocal<>();
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** get */
    public static ModLoadingContext get() { return INSTANCE; }

    /** getActiveContainer: the mod being constructed; fails outside a mod's construction */
    public ModContainer getActiveContainer() {
        ModContainer c = active.get();
        // This stub throws outside construction, while Forge returns the minecraft container
        // instead.
        if (c == null) {
            throw new IllegalStateException("No mod is being constructed");
        }
        return c;
    }

    /** registerConfig: the spec is read from and written to config/<modid>-<type>.toml */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        new ModConfig(type, spec, getActiveContainer());
    }
}
