package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** Stand-in for Minecraft's FogRenderer: the frame's fog colour, as the overworld's plains have it. */
public class FogRenderer {
    /** fogRed */
    public static float f_109010_;
    /** fogGreen */
    public static float f_109011_;
    /** fogBlue */
    public static float f_109012_;

    /**
     * setupColor(camera, partial, level, render distance in chunks, darken): the biome's fog 0xC0D8FF dimmed by
     * daylight, drawn toward the sky's colour the shorter the render distance, then Forge's ComputeFogColor;
     * the game clears the screen with the result.
     */
    public static void m_109018_(Camera camera, float partial, ClientLevel level, int renderDistance, float darken) {
        float day = Math.max(0.0F, Math.min(1.0F, (float) Math.cos(level.getTimeOfDay(partial) * Math.PI * 2) * 2.0F + 0.5F));
        var sky = level.getSkyColor(camera.m_90583_(), partial);
        // e.g. 12 chunks: 1 - (0.25 + 0.75 * 12 / 32)^0.25 = 0.18 of the way to the sky's colour
        float k = 1.0F - (float) Math.pow(0.25 + 0.75 * renderDistance / 32.0, 0.25);
        // Scaled by daylight alone, unlike the game, whose overworld keeps some fog light at night
        // and which also blends in sunrise, rain, fluids and blindness.
        float r = 0xC0 / 255.0F * day, g = 0xD8 / 255.0F * day, b = day;
        var event = new ViewportEvent.ComputeFogColor(r + ((float) sky.f_82479_ - r) * k, g + ((float) sky.f_82480_ - g) * k,
                b + ((float) sky.f_82481_ - b) * k);
        MinecraftForge.EVENT_BUS.post(event);
        f_109010_ = event.getRed();
        f_109011_ = event.getGreen();
        f_109012_ = event.getBlue();
        RenderSystem.clearColor(f_109010_, f_109011_, f_109012_, 0.0F);
    }
}
