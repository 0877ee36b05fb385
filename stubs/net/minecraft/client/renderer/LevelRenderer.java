package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's LevelRenderer: the level pass of a frame. Nothing is drawn; {@code renderSky}
 * (by that name, a mixin target) asks the level for its star brightness as the game does, and the
 * local player's model is posed as its renderer would pose it.
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    /** the player model posed each frame (its right arm shows any raised-arm pose) */
    public final PlayerModel<LivingEntity> playerModel = new PlayerModel<>();
    /** star brightness read by the last sky pass, 0..0.5 */
    public float starBrightness;
    /** sky colour read by the last sky pass */
    public Vec3 skyColor = Vec3.f_82478_;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** What runs after the sky in a level pass: Forge's level-stage events, posted by the launcher. */
    @FunctionalInterface
    public interface Pass {
        void render(PoseStack pose, Matrix4f projection, Camera camera, float partial);
    }

    /** The level pass (renderLevel, reduced): fog colour, sky, the player's model, then {@code pass}. */
    public void renderLevel(PoseStack pose, float partial, Camera camera, Matrix4f projection, Pass pass) {
        if (minecraft.f_91073_ != null) {
            FogRenderer.m_109018_(camera, partial, minecraft.f_91073_, minecraft.f_91066_.m_193772_(), 0.0F);
        }
        // Never foggy here; the game passes whether the dimension or a boss bar fogs the view.
        renderSky(pose, projection, partial, camera, false, () -> RenderSystem.setShaderFogStart(0.0F));
        var player = minecraft.f_91074_;
        if (player != null) {
            // Walk swing, amount and head yaw are passed as 0, so the arm rests unless a mixin
            // moves it; the game passes the walk animation and head turn.
            playerModel.setupAnim(player, 0.0F, 0.0F, player.f_19797_ + partial, 0.0F, player.m_146909_());
        }
        if (pass != null) pass.render(pose, projection, camera, partial);
    }

    /** renderSky(pose, projection, partial, camera, foggy, fog setup): sets the fog, reads the sky colour and the star brightness */
    public void renderSky(PoseStack pose, Matrix4f projection, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
        skyFogSetup.run();
        ClientLevel level = minecraft.f_91073_;
        if (level == null || isFoggy) return;
        skyColor = level.getSkyColor(camera.m_90583_(), partialTick);
        starBrightness = level.getStarBrightness(partialTick);
    }
}
