package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Stand-in for Minecraft's AbstractTickableSoundInstance: a sound ticked each client tick until it stops itself. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        super(event, source, random);
    }

    /** tick: one client tick while playing */
    public abstract void m_7788_();

    /** isStopped */
    public boolean m_7801_() { return stopped; }

    /** stop: the sound manager drops it at its next tick */
    protected final void m_119609_() {
        stopped = true;
        f_119578_ = false;
    }
}
