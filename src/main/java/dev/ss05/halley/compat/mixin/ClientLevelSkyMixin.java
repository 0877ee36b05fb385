/*
 * Carries the frame's SkyLook into the client level's sky. The returned sky colour is passed
 * through the look. Sky colour and star brightness are computed from a time of day taken from
 * SkyLook.dayTime. With no look, both hooks give vanilla's values.
 */
package dev.ss05.halley.compat.mixin;

import dev.ss05.halley.client.sky.SkyLook;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The frame's {@link SkyLook} on the sky: its colour, and the time of day the sky is drawn at. */
@Mixin(ClientLevel.class)
abstract class ClientLevelSkyMixin {

    /**
     * Works on the value vanilla is about to return, so the look layers over everything vanilla
     * computed.
     */
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void ss05halley$skyColor(Vec3 pos, float partial, CallbackInfoReturnable<Vec3> cir) {
        SkyLook look = SkyLook.now;
        if (look != null) cir.setReturnValue(look.sky(cir.getReturnValue()));
    }

    /** The sky's colour and stars follow the day time pushed on by the look's shift. */
    @Redirect(method = {"getSkyColor", "getStarBrightness"}, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientLevel;getTimeOfDay(F)F"))
    private float ss05halley$timeOfDay(ClientLevel level, float partial) {
        // Replaces the level's own time-of-day call with one fed the shifted day time.
        return level.m_6042_().m_63904_(SkyLook.dayTime(level.m_46468_()));
    }
}
