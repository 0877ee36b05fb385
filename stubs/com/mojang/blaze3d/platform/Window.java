package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's Window: a framebuffer size and GUI scale (no native window). */
public final class Window {
    /**
     * Fixed once built; the game's Window changes these on resize and when the GUI scale changes.
     */
    private final int width;
    private final int height;
    private final double guiScale;

    /** Window(width, height, guiScale), e.g. 1920 x 1080 at scale 2 gives a 960 x 540 GUI */
    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** getWidth: framebuffer width in pixels */
    public int m_85441_() { return width; }
    /** getHeight: framebuffer height in pixels */
    public int m_85442_() { return height; }
    /** getGuiScale */
    public double m_85449_() { return guiScale; }
    /** getGuiScaledWidth: width / scale rounded up */
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    /** getGuiScaledHeight: height / scale rounded up */
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
