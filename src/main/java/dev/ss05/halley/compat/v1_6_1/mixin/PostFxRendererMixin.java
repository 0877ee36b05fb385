package dev.ss05.halley.compat.v1_6_1.mixin;

import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;

import dev.ss05.halley.compat.v1_6_1.client.StarClientBridge;

import java.util.List;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns off the screen jitter while StarClientBridge asks for the shake to be off.
 *
 * The jitter comes from screen.shake, which is zeroed before the post effects render.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.rimulib.mc1201.client.render.PostFxRenderer", remap = false)
abstract class PostFxRendererMixin {

    /**
     * At HEAD, so the whole render reads the zeroed value.
     */
    @Inject(method = "render(Ljava/util/List;Lcyou/rimuru/rimulib/mc1201/client/render/ScreenFx;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;F)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void ss05halley$noJitter(List<?> passes, ScreenFx screen, Matrix4f projection,
            Matrix4f view, float partialTicks, CallbackInfo ci) {
        // This writes to the ScreenFx object itself, so anything reading screen.shake afterwards
        // also sees 0, not just this render.
        if (StarClientBridge.shakeOff()) screen.shake = 0.0F;
    }
}
