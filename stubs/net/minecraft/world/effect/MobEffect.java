// Stand-in for Minecraft's MobEffect: a kind of status effect. Its hooks are called as Minecraft calls them:
// m_6385_ when an instance is added (and again after an update), m_6386_ when it ends or is removed, and m_6742_
// on the ticks m_6584_ picks. The plain effects here (MobEffects) have no per-tick work and no modifiers; the
// ones that matter to damage (resistance, fire resistance) are read by LivingEntity.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * The hooks here do nothing and m_6584_ is always false; Minecraft's base class applies registered
 * attribute modifiers and itself runs the regeneration, poison, wither and hunger ticks.
 */
public class MobEffect {
    /** The category and colour (0xRRGGBB) only show in game. */
    protected MobEffect(MobEffectCategory category, int color) {}

    /** applyEffectTick */
    public void m_6742_(LivingEntity entity, int amplifier) {}

    /** isDurationEffectTick: whether m_6742_ runs at this remaining duration */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    /** addAttributeModifiers */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {}

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {}

    /** getDescriptionId: "effect." + its registry name, e.g. effect.minecraft.strength */
    public String m_19481_() {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        return id == null ? "effect.unregistered_sadface" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }
}
