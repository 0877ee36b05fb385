package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.sounds.SoundEvent;

/** Stand-in for Minecraft's Registries: the keys naming each registry. */
public final class Registries {
    private Registries() {}

    /**
     * Only six keys are named here; Minecraft's Registries names every registry the game has.
     */
    private static <T> ResourceKey<Registry<T>> key(String name) { return ResourceKey.m_135788_(new ResourceLocation(name)); }

    /** BLOCK */
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    /** SOUND_EVENT */
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = key("sound_event");
    /** MOB_EFFECT */
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = key("mob_effect");
    /** DAMAGE_TYPE (data-driven) */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");
    /** FLUID */
    public static final ResourceKey<Registry<Fluid>> f_256808_ = key("fluid");
    /** DIMENSION */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");
}
