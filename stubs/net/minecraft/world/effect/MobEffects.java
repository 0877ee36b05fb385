// Stand-in for Minecraft's MobEffects: the effects the code uses, registered under their Minecraft names.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private MobEffects() {}

    /** SLOW_FALLING */
    public static final MobEffect f_19591_ = register("slow_falling", MobEffectCategory.BENEFICIAL, 0xFFEFD1);
    /** MOVEMENT_SLOWDOWN (slowness) */
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 0x5A6C81);
    /** DAMAGE_BOOST (strength) */
    public static final MobEffect f_19600_ = register("strength", MobEffectCategory.BENEFICIAL, 0x932423);
    /** DAMAGE_RESISTANCE (resistance: 20 % less damage a level, none at level V) */
    public static final MobEffect f_19606_ = register("resistance", MobEffectCategory.BENEFICIAL, 0x99453A);
    /** FIRE_RESISTANCE (burning does no harm) */
    public static final MobEffect f_19607_ = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0xE49A3A);
    /** WEAKNESS */
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);

    private static MobEffect register(String name, MobEffectCategory category, int color) {
        // Effects are made here with no attribute modifiers, unlike Minecraft, where slowness
        // lowers movement speed and strength and weakness change attack damage.
        return Registry.m_122961_(BuiltInRegistries.f_256974_, new ResourceLocation(name), new MobEffect(category, color));
    }
}
