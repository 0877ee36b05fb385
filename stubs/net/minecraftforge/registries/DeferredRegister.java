package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's DeferredRegister: entries named now, made and put into the game registry at RegisterEvent. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    /** create: for a Forge registry, e.g. ForgeRegistries.BLOCKS */
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    /** create: for a registry key, e.g. Registries.BLOCK */
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** register: modid:name, made by the supplier at registration */
    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> maker) {
        RegistryObject<I> entry = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put((RegistryObject<T>) entry, maker);
        return entry;
    }

    /** register: hooks this onto the mod bus, whose RegisterEvent adds the entries */
    public void register(IEventBus modBus) {
        modBus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> {
            @SuppressWarnings("unchecked")
            Registry<T> target = (Registry<T>) BuiltInRegistries.byKey(registry);
            if (target == null) {
                throw new IllegalStateException("No game registry " + registry.m_135782_());
            }
            // Forge posts RegisterEvent once per registry, and a DeferredRegister adds its entries
            // only for its own key; this stub's event carries no key, so every post adds every
            // entry again.
            entries.forEach((entry, maker) -> entry.fill(target.register(entry.getId(), maker.get())));
        });
    }
}
