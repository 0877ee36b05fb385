package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Screen: a full-screen menu with a title, sized to the GUI, that draws and takes keys. */
public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width, height: the GUI size */
    public int f_96543_, f_96544_;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** getTitle */
    public Component m_96636_() { return f_96539_; }

    /** init(minecraft, width, height): sizes the screen, then init() */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init: lays the screen out */
    protected void m_7856_() {}

    /** render(graphics, mouseX, mouseY, partial) */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {}

    /** keyPressed(key, scancode, modifiers): true when taken; ESCAPE (256) closes the screen */
    public boolean m_7933_(int key, int scancode, int modifiers) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** onClose: back to the game */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** removed: the screen was replaced or closed */
    public void m_7861_() {}
}
