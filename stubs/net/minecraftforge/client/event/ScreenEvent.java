package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ScreenEvent: about the open screen. */
public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    /** getScreen */
    public Screen getScreen() { return screen; }

    /** Stand-in for ScreenEvent.Render: the screen being drawn */
    public static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics guiGraphics, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.partialTick = partialTick;
        }

        /** getGuiGraphics */
        public GuiGraphics getGuiGraphics() { return guiGraphics; }
        /** getPartialTick */
        public float getPartialTick() { return partialTick; }

        /** Stand-in for ScreenEvent.Render.Post: after the screen drew itself */
        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics, float partialTick) { super(screen, guiGraphics, partialTick); }
        }
    }

    /** Stand-in for ScreenEvent.KeyPressed: a key pressed while the screen is open */
    public static class KeyPressed extends ScreenEvent {
        private final int keyCode;

        /**
         * scanCode and modifiers are dropped here, whereas Forge's KeyPressed keeps them and
         * returns them from getScanCode and getModifiers.
         */
        protected KeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
            super(screen);
            this.keyCode = keyCode;
        }

        /** getKeyCode: the GLFW key */
        public int getKeyCode() { return keyCode; }

        /** Stand-in for ScreenEvent.KeyPressed.Pre: before the screen handles the key; cancel to keep it from the screen */
        public static class Pre extends KeyPressed {
            public Pre(Screen screen, int keyCode, int scanCode, int modifiers) { super(screen, keyCode, scanCode, modifiers); }
        }
    }
}
