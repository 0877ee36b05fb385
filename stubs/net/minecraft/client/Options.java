package net.minecraft.client;

/** Stand-in for Minecraft's Options: the video options the code reads, at the game's defaults. */
public class Options {
    /** renderDistance in chunks */
    public final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    /**
     * The clouds option is read as set; the game's getCloudsType gives OFF when the effective
     * render distance is below 4.
     */
    private final OptionInstance<CloudStatus> clouds = new OptionInstance<>(CloudStatus.FANCY);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    /** getEffectiveRenderDistance: chunks (no server limit here) */
    public int m_193772_() { return renderDistance.m_231551_(); }

    /** getCloudsType */
    public CloudStatus m_92174_() { return clouds.m_231551_(); }

    /** particles */
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
}
