// Stand-in for Minecraft's LivingEntity: health with max health from its attributes, status effects that tick
// down and call their effect's hooks as Minecraft does, damage (with the 10-tick invulnerability after a hit and
// the resistance effect), and death (a dead mob leaves its level 20 ticks later).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private int invulnerableTime, deathTime;
    private boolean dead;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
        attributes = new AttributeMap();
        health = m_21233_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (invulnerableTime > 0) invulnerableTime--;
        if (!level.m_5776_()) tickEffects();
        if (health > m_21233_()) health = m_21233_(); // a lowered max health takes the excess with it
        if (dead && !(this instanceof Player) && ++deathTime >= 20) m_142687_(RemovalReason.KILLED);
    }

    /** tickEffects: each effect ticks; one that has run out is removed and its hooks undone */
    private void tickEffects() {
        for (MobEffectInstance instance : List.copyOf(effects.values())) {
            if (effects.get(instance.m_19544_()) == instance && !instance.m_19552_(this)) {
                effects.remove(instance.m_19544_());
                instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
            }
        }
    }

    /** getHealth */
    public float m_21223_() { return health; }

    /** setHealth: clamped to 0..max health */
    public void m_21153_(float value) { health = Math.max(0F, Math.min(value, m_21233_())); }

    /** getMaxHealth: the max-health attribute with its modifiers */
    public float m_21233_() { return (float) attributes.m_22146_(Attributes.f_22276_).m_22115_(); }

    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0F; }

    @Override
    protected boolean fireImmune() { return effects.containsKey(MobEffects.f_19607_); }

    /** addEffect: a new effect is added and its m_6385_ runs; an existing one is updated (m_6386_ then m_6385_) */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffect effect = instance.m_19544_();
        MobEffectInstance old = effects.get(effect);
        if (old == null) {
            effects.put(effect, instance);
            if (!level.m_5776_()) effect.m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        if (!old.m_19558_(instance)) return false;
        if (!level.m_5776_()) {
            effect.m_6386_(this, attributes, old.m_19564_());
            effect.m_6385_(this, attributes, old.m_19564_());
        }
        return true;
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() { return List.copyOf(effects.values()); }

    /** hurt: within 10 ticks of a hit only a bigger blow counts, and only by what it exceeds the last one;
     *  resistance takes 20 % a level off, e.g. level II turns 10 into 6. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.m_5776_() || m_213877_() || m_21224_()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /**
     * Only resistance lowers the blow here, and for every source; Minecraft also applies armor,
     * protection enchantments and absorption, and lets some damage types bypass resistance.
     */
    private void actuallyHurt(DamageSource source, float amount) {
        MobEffectInstance resistance = effects.get(MobEffects.f_19606_);
        int left = resistance == null ? 25 : 25 - (resistance.m_19564_() + 1) * 5; // 25ths of the blow that land
        amount = left <= 0 ? 0F : amount * left / 25F;
        m_21153_(health - amount);
    }

    /** die: dead from now on */
    public void m_6667_(DamageSource source) {
        // No loot drops, death message or kill credit here, unlike Minecraft's die.
        dead = true;
        health = 0F;
    }
}
