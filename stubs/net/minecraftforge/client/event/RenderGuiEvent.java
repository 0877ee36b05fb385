package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's RenderGuiEvent: the in-game HUD being drawn (Pre before it, Post after it). */
public class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final float partialTick;

    protected RenderGuiEvent(GuiGraphics guiGraphics, float partialTick) {
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    /** getGuiGraphics */
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    /** getPartialTick */
    public float getPartialTick() { return partialTick; }

    /** Stand-in for RenderGuiEvent.Pre */
    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics guiGraphics, float partialTick) { super(guiGraphics, partialTick); }
    }

    /** Stand-in for RenderGuiEvent.Post */
    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics, float partialTick) { super(guiGraphics, partialTick); }
    }
}
