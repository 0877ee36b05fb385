/*
 * Copies the pose matrix that renderSky receives into a field on its first line, then hands that
 * copy, with the partial tick and camera, to SkyPass.draw just after vanilla reads the level's
 * star brightness. Both injections run in the same renderSky call, the capture first, so the draw
 * always sees this frame's matrix.
 */
package dev.ss05.halley.compat.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ss05.halley.client.render.SkyPass;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks the sky pass into vanilla's {@code renderSky}. */
@Mixin(LevelRenderer.class)
abstract class LevelRendererSkyMixin {

    /** Read by the actual pass, later in the same frame. */
    @Unique private final Matrix4f ss05halley$skyView = new Matrix4f();

    /**
     * Runs before any of renderSky's own code, so the matrix reflects the pose stack exactly as
     * the caller passed it.
     */
    @Inject(method = "renderSky", at = @At("HEAD"))
    private void ss05halley$rememberSkyView(PoseStack pose, Matrix4f projectionMatrix, float partialTick,
                                            Camera camera, boolean isFoggy, Runnable skyFogSetup,
                                            CallbackInfo ci) {
        // JOML's set copies the values into the one reused matrix, so no matrix is allocated per
        // frame.
        ss05halley$skyView.set(pose.m_85850_().m_252922_());
    }

    /** Right after vanilla asks the level for its star brightness. */
    @Inject(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientLevel;getStarBrightness(F)F", shift = At.Shift.AFTER))
    private void ss05halley$skyPass(PoseStack pose, Matrix4f projectionMatrix, float partialTick,
                                    Camera camera, boolean isFoggy, Runnable skyFogSetup, CallbackInfo ci) {
        // Uses the matrix captured at entry, not the pose stack's current top.
        SkyPass.draw(ss05halley$skyView, partialTick, camera);
    }
}
