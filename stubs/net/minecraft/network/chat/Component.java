// Stand-in for Minecraft's Component: chat text, either literal or a translation key with arguments, plus
// appended siblings. getString() gives the plain text, translated through Language.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message {
    /** The plain text: own contents, then each sibling's. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    /** translatable(key, args): args fill the translation's %s / %1$s; components among them give their text */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
