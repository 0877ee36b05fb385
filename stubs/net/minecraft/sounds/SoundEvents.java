// Stand-in for Minecraft's SoundEvents: the vanilla sounds the code plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only five of Minecraft's sound events are here.
 */
public final class SoundEvents {
    private SoundEvents() {}

    /** FIRE_EXTINGUISH: the hiss of steam off water */
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    /** CANDLE_AMBIENT: a quiet block ambient sound */
    public static final SoundEvent f_144243_ = register("block.candle.ambient");
    /** GENERIC_EXPLODE: an explosion (a comet's or moon's touchdown and impact) */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    /** LIGHTNING_BOLT_THUNDER: far thunder (a comet's roar, a moon's rumble) */
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
    /** UI_BUTTON_CLICK, held as a holder as in Minecraft */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(register("ui.button.click"));

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return Registry.m_122961_(BuiltInRegistries.f_256894_, location, SoundEvent.m_262824_(location));
    }
}
