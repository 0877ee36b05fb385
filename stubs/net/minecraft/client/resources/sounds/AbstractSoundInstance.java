package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's AbstractSoundInstance: a sound's id, volume, pitch and flags (source and place are not kept). */
public abstract class AbstractSoundInstance implements SoundInstance {
    /** location: the sound event id */
    protected final ResourceLocation f_119572_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** looping */
    protected boolean f_119578_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative: placed relative to the listener */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this(event.m_11660_(), source, random);
    }

    /**
     * The source and random are dropped here; the game keeps both, using the random to pick the
     * event's sound file.
     */
    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
    }

    @Override public ResourceLocation m_7904_() { return f_119572_; }

    @Override public boolean m_7775_() { return f_119578_; }

    @Override public String toString() { return f_119572_.toString(); }
}
