package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's GuiGraphics: draws nothing but records every string it is asked to draw
 * (screen position after the pose, text) with its Minecraft, so a frame can be printed.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** guiWidth: the window's GUI-scaled width */
    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }

    /** guiHeight */
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }

    /** flush: ends the buffered batch */
    public void m_280262_() { buffers.m_109911_(); }

    /** fill(x0, y0, x1, y1, argb): draws nothing */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {}

    /** fillGradient(x0, y0, x1, y1, top argb, bottom argb): draws nothing */
    public void m_280024_(int x0, int y0, int x1, int y1, int top, int bottom) {}

    /** drawString(font, text, x, y, colour, shadow): the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString(font, string, x, y, colour, shadow): recorded at its place on screen; the x after it */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
        // Colour and shadow are ignored and no glyphs are drawn, unlike the game, which renders
        // the text through the buffer source.
        minecraft.drawn.add(new Minecraft.Drawn(Math.round(at.x), Math.round(at.y), text));
        return x + font.m_92895_(text);
    }
}
