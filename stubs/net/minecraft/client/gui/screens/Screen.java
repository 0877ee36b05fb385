package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen: a full-screen menu, sized to the GUI, that draws and takes keys. */
public abstract class Screen {
    /** font */
    protected Font f_96547_;
    /** width, height: the GUI size */
    public int f_96543_, f_96544_;

    /** Screen(title): the title is not kept (nothing reads it) */
    protected Screen(Component title) {}

    /** init(minecraft, width, height): sizes the screen */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        // Only the font and size are kept; the game's init also keeps the client and runs the
        // screen's own init hook.
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
    }

    /** render(graphics, mouseX, mouseY, partial) */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {}

    /** keyPressed(key, scancode, modifiers): true when taken; ESCAPE (256) closes the screen, back to the game */
    public boolean m_7933_(int key, int scancode, int modifiers) {
        if (key != 256) return false;
        Minecraft.m_91087_().m_91152_(null);
        return true;
    }
}
