/*
 * Brackets the cast method, which takes a player, a skill and a Tuning and returns a boolean, with
 * a HEAD hook and a RETURN hook. The HEAD hook sets NoCooldown's casting flag, and the RETURN hook
 * clears it. SpellsMixin reads that flag to report no running spell, so the flag is only true
 * during the cast.
 */
package dev.ss05.halley.compat.v1_6_1.mixin;

import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.shootingstardemo.mc1201.liii1iii1;

import dev.ss05.halley.NoCooldown;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marks the duration of a cast as a no_cooldown cast when no_cooldown applies to the player.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.shootingstardemo.mc1201.lllil1ili", remap = false)
abstract class StarCastMixin {

    @Inject(method = "liiillli1l(Lnet/minecraft/server/level/ServerPlayer;"
            + "Lcyou/rimuru/shootingstardemo/mc1201/liii1iii1;"
            + "Lcyou/rimuru/rimulib/mc1201/skill/Tuning;)Z",
            at = @At("HEAD"), require = 0, remap = false)
    private static void ss05halley$free(ServerPlayer player, liii1iii1 skill, Tuning tuning,
            CallbackInfoReturnable<Boolean> cir) {
        // A null player counts as not applying, so appliesTo never sees null. The flag is assigned
        // on every entry, so a leftover true is overwritten.
        NoCooldown.casting(player != null && NoCooldown.appliesTo(player));
    }

    @Inject(method = "liiillli1l(Lnet/minecraft/server/level/ServerPlayer;"
            + "Lcyou/rimuru/shootingstardemo/mc1201/liii1iii1;"
            + "Lcyou/rimuru/rimulib/mc1201/skill/Tuning;)Z",
            at = @At("RETURN"), require = 0, remap = false)
    private static void ss05halley$done(ServerPlayer player, liii1iii1 skill, Tuning tuning,
            CallbackInfoReturnable<Boolean> cir) {
        // Runs at each return of the method, so code after the cast sees casting as false.
        NoCooldown.casting(false);
    }
}
