package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's AbstractSoundInstance: a sound's id, source, volume, pitch, place and flags. */
public abstract class AbstractSoundInstance implements SoundInstance {
    /** source: the volume slider it follows */
    protected final SoundSource f_119571_;
    /** location: the sound event id */
    protected final ResourceLocation f_119572_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x, y, z */
    protected double f_119575_, f_119576_, f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay in ticks before it loops again */
    protected int f_119579_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative: placed relative to the listener */
    protected boolean f_119582_;
    /** random */
    protected final RandomSource f_235072_;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this(event.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.f_235072_ = random;
    }

    @Override public ResourceLocation m_7904_() { return f_119572_; }

    @Override public boolean m_7775_() { return f_119578_; }

    @Override public String toString() { return f_119572_.toString(); }
}
