package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Font: fixed-width glyphs, 6 pixels a character, lines 9 high. */
public class Font {
    /** width(text): 6 per character of the translated text, e.g. "Music" is 30 */
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /** width(string) */
    public int m_92895_(String text) { return text.length() * 6; }
}
