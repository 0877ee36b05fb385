package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

/** Stand-in for Forge's ModContainer: one loaded mod, its info, its own mod event bus and its instance. */
public class ModContainer {
    private final ModInfo info;
    private final String className;
    private final IEventBus bus = new EventBus();
    private Object mod;

    ModContainer(ModInfo info, String className) {
        this.info = info;
        this.className = className;
    }

    /** getModId */
    public String getModId() { return info.getModId(); }

    /** getModInfo */
    ModInfo getModInfo() { return info; }

    /** the mod event bus: lifecycle (setup) and registry events of this mod */
    public IEventBus getEventBus() { return bus; }

    /** posts on this mod's bus with this mod active, as Forge dispatches lifecycle events */
    void post(Event event) {
        ModContainer outer = ModLoadingContext.active.get();
        ModLoadingContext.active.set(this);
        try {
            bus.post(event);
        } finally {
            ModLoadingContext.active.set(outer);
        }
    }

    /** constructs the @Mod class with this container active, as FMLJavaModLoadingContext.get() sees it */
    void construct(ClassLoader loader) {
        ModLoadingContext.active.set(this);
        try {
            mod = Class.forName(className, true, loader).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create mod instance. ModID: " + getModId() + ", class " + className,
                e.getCause() != null ? e.getCause() : e);
        } finally {
            ModLoadingContext.active.remove();
        }
    }
}
