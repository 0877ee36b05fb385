package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries as real maps (Forge registers into them). */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * Holds only the three registries below; Minecraft's BuiltInRegistries has many more, reached
     * through its root registry.
     */
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> r = new Registry<>(key, null);
        ALL.put(key, r);
        return r;
    }

    /** BLOCK */
    public static final Registry<Block> f_256975_ = make(Registries.f_256747_);
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = make(Registries.f_256840_);
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = make(Registries.f_256929_);

    static {
        // Loads the vanilla blocks, effects and sounds into their registries whichever class is touched first.
        Object air = net.minecraft.world.level.block.Blocks.f_50016_;
        Object effect = net.minecraft.world.effect.MobEffects.f_19591_;
        Object sound = net.minecraft.sounds.SoundEvents.f_11937_;
    }

    /** Plain: the built-in registry with that key, or null (for the Forge stand-in's DeferredRegister). */
    public static Registry<?> byKey(ResourceKey<?> key) { return ALL.get(key); }
}
