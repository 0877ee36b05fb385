package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Forge's IForgeRegistry: Forge's view of one of the game's registries. */
public interface IForgeRegistry<V> {
    /** getRegistryKey: the key of the game registry it is */
    ResourceKey<Registry<V>> getRegistryKey();
}
