package dev.ss05.halley.compat.mixin;

import dev.ss05.halley.client.FilmView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While a film plays, Quasar's film filter weighs nothing. Quasar is optional, so the target is pseudo and the injection is not
 * required.
 */
@Pseudo
@Mixin(targets = "dev.ss21.quasar.mc1201.client.QuasarFx", remap = false)
abstract class QuasarFxMixin {

    /**
     * Cancelling at HEAD skips Quasar's own body. With require = 0, a missing Quasar or a changed
     * signature leaves nothing to inject and nothing fails.
     */
    @Inject(method = "filmWeight()F", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void ss05halley$notFilmed(CallbackInfoReturnable<Float> cir) {
        // Outside a film, Quasar's own weight stands.
        if (FilmView.filmPlaying) {
            cir.setReturnValue(0.0F);
        }
    }
}
