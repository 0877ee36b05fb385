// Stand-in for Minecraft's MobEffectInstance: an effect with a remaining duration (ticks; -1 for ever), an
// amplifier (0 is level I) and its display flags. (Minecraft also keeps a weaker, longer "hidden" instance to
// fall back to; that is left out.)
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }

    /** getDuration */
    public int m_19557_() { return duration; }

    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /** isAmbient */
    public boolean m_19571_() { return ambient; }

    /** isVisible: shows particles */
    public boolean m_19572_() { return visible; }

    /** showIcon */
    public boolean m_19575_() { return showIcon; }

    /** isInfiniteDuration */
    public boolean m_267577_() { return duration == -1; }

    /** update: takes a stronger amplifier, or the same amplifier lasting longer; returns whether anything changed */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        boolean longer = !m_267577_() && (other.m_267577_() || other.duration > duration);
        if (other.amplifier > amplifier || other.amplifier == amplifier && longer) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    /** tick: runs the effect's tick when it asks for one, counts down; false once it has run out
     *  (Minecraft's second argument, for the hidden instance, is left out).
     *  E.g. duration 40 with a tick every 20: the hook runs at 40 and 20, and the instance ends after 40 ticks. */
    public boolean m_19552_(LivingEntity entity) {
        if (m_267577_() || duration > 0) {
            if (effect.m_6584_(m_267577_() ? entity.f_19797_ : duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267577_()) duration--;
        }
        return m_267577_() || duration > 0;
    }

    @Override
    public String toString() {
        // Always prints " x <level>" here; Minecraft leaves it out at amplifier 0 and adds ",
        // Particles: false" or ", Show Icon: false" when those flags are off.
        return effect.m_19481_() + " x " + (amplifier + 1) + ", Duration: " + (m_267577_() ? "infinite" : duration);
    }
}
