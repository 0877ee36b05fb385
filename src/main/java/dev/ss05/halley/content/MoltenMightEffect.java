package dev.ss05.halley.content;

import dev.ss05.halley.MoonConfig;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Sets the bearer's max health to the configured molten-heart count (capped at {@link #MAX_HEALTH_CAP}) while it
 * lasts, and keeps a negative Strength amplifier raised to the configured level.
 */
public final class MoltenMightEffect extends MobEffect {
    /**
     * Upper bound on the target max health, in health points (two per heart).
     */
    private static final double MAX_HEALTH_CAP = 1024.0;
    private static final UUID MODIFIER_ID = UUID.fromString("5c7c9d1e-8c3e-4a0a-9f0a-3fa0c3451678");

    public MoltenMightEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFA23C);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        AttributeInstance maxHealth = attributeMap.m_22146_(Attributes.f_22276_);
        if (maxHealth == null) {
            return;
        }
        // Removed first so the value read below leaves out this effect's own modifier, and so the
        // add below never meets one already holding the same id.
        maxHealth.m_22120_(MODIFIER_ID);
        // Hearts are doubled into health points, e.g. 20 hearts gives 40.0; any count above 512
        // hearts stops at 1024.0.
        double target = Math.min(MAX_HEALTH_CAP, MoonConfig.tuning().moltenHearts() * 2.0);
        // The modifier adds only the difference from the value the other modifiers give, e.g.
        // target 40 with value 20 adds 20, and with value 60 adds -20.
        double amount = target - maxHealth.m_22115_();
        if (amount != 0.0) {
            maxHealth.m_22125_(new AttributeModifier(MODIFIER_ID, m_19481_(), amount, AttributeModifier.Operation.ADDITION));
        }
        // Fill health up to the new maximum, on the server only.
        if (!entity.m_9236_().m_5776_()) {
            // Run after the modifier changes, so health is filled up to the new maximum.
            entity.m_21153_(entity.m_21233_());
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        AttributeInstance maxHealth = attributeMap.m_22146_(Attributes.f_22276_);
        if (maxHealth != null) {
            maxHealth.m_22120_(MODIFIER_ID);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Runs the tick below once every 20 ticks.
        return duration % 20 == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        // A negative Strength amplifier is replaced by the configured one, keeping the rest of the instance.
        MobEffectInstance strength = entity.m_21124_(MobEffects.f_19600_);
        if (strength != null && strength.m_19564_() < 0) {
            // The amplifier counts from 0 for level I, so a configured level of 3 becomes
            // amplifier 2.
            int fixed = MoonConfig.tuning().moltenStrength() - 1;
            // Duration and display flags are copied from the current instance; only the amplifier
            // changes.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, strength.m_19557_(), fixed,
                    strength.m_19571_(), strength.m_19572_(), strength.m_19575_()));
        }
    }
}
