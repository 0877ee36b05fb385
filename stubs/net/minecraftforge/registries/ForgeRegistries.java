package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.Block;

/** Stand-in for Forge's ForgeRegistries: the game registries by their Forge names. */
public final class ForgeRegistries {
    private ForgeRegistries() {}

    /** BLOCKS */
    public static final IForgeRegistry<Block> BLOCKS = () -> Registries.f_256747_;
    /** SOUND_EVENTS */
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = () -> Registries.f_256840_;
    /** MOB_EFFECTS */
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = () -> Registries.f_256929_;
}
