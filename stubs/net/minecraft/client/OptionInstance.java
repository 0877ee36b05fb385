package net.minecraft.client;

/** Stand-in for Minecraft's OptionInstance: one option's value. */
public class OptionInstance<T> {
    private T value;

    /**
     * Holds only a value, unlike the game's, which also takes a caption, codec and change
     * callback.
     */
    public OptionInstance(T value) { this.value = value; }

    /** get */
    public T m_231551_() { return value; }
}
