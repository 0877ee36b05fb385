package cyou.rimuru.rimulib.mc1201.client.api;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for RimuLib's UI helpers. */
public final class UiApi {
    private UiApi() {}

    /** The GUI's width in scaled pixels. */
    public static int width(GuiGraphics gui) { return gui.m_280182_(); }

    /** The GUI's height in scaled pixels. */
    public static int height(GuiGraphics gui) { return gui.m_280206_(); }
}
