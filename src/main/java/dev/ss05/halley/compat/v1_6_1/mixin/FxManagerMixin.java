/*
 * Hooks two HUD passes of the target class that take a GuiGraphics and a partial tick. At the
 * start of each pass it narrows StarClientBridge to the newest HUDs. At the end it draws the film
 * HUD and restores all HUDs. A separate hook cancels the screen-shake method whenever
 * StarClientBridge holds the shake. With require = 0, each injector is skipped if its target
 * method is absent.
 */
package dev.ss05.halley.compat.v1_6_1.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ss05.halley.compat.v1_6_1.client.StarClientBridge;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Limits the HUDs drawn, adds the film HUD, and holds the screen shake when asked. */
@Pseudo
@Mixin(targets = "cyou.rimuru.shootingstardemo.mc1201.ii11lil11i", remap = false)
abstract class FxManagerMixin {

    // Only the newest HUDs are drawn during this pass.
    @Inject(method = {"i1Ii11l(Lnet/minecraft/client/gui/GuiGraphics;F)V",
            "liiillli1l(Lnet/minecraft/client/gui/GuiGraphics;F)V"},
            at = @At("HEAD"), remap = false, require = 0)
    private static void ss05halley$newestOnly(GuiGraphics g, float pt,
            CallbackInfo ci) {
        // Each narrowing made here is undone by ss05halley$allBack at the end of the same pass.
        StarClientBridge.newestHudsOnly();
    }

    /**
     * Draws the film HUD once either pass returns, after the target's own HUDs, using the same
     * graphics and partial tick.
     */
    @Inject(method = {"i1Ii11l(Lnet/minecraft/client/gui/GuiGraphics;F)V",
            "liiillli1l(Lnet/minecraft/client/gui/GuiGraphics;F)V"},
            at = @At("RETURN"), remap = false, require = 0)
    private static void ss05halley$filmHud(GuiGraphics g, float pt,
            CallbackInfo ci) {
        StarClientBridge.renderFilmHud(g, pt);
    }

    // Once the pass is done, all HUDs are back.
    @Inject(method = {"i1Ii11l(Lnet/minecraft/client/gui/GuiGraphics;F)V",
            "liiillli1l(Lnet/minecraft/client/gui/GuiGraphics;F)V"},
            at = @At("RETURN"), remap = false, require = 0)
    private static void ss05halley$allBack(GuiGraphics g, float pt,
            CallbackInfo ci) {
        StarClientBridge.allHuds();
    }

    /**
     * Cancelling at HEAD skips the whole shake method for that frame; this mixin never touches the
     * PoseStack itself.
     */
    @Inject(method = "liiillli1l(Lcom/mojang/blaze3d/vertex/PoseStack;F)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void ss05halley$convergenceShake(PoseStack pose, float pt, CallbackInfo ci) {
        if (StarClientBridge.holdShake()) ci.cancel();
    }
}
