package dev.ss05.halley.compat.v1_6_1.mixin;

import cyou.rimuru.shootingstardemo.mc1201.lii11i1li;
import cyou.rimuru.shootingstardemo.mc1201.liii1iii1;

import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.compat.v1_6_1.StrikeAim;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports no running spell during a no_cooldown cast, and hands spells the aim point
 * StrikeAim has set.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.shootingstardemo.mc1201.i11i1ii111", remap = false)
abstract class SpellsMixin {

    /** While a no_cooldown cast is in progress, the lookup finds no running spell. */
    @Inject(method = "liiillli1l(Lcyou/rimuru/shootingstardemo/mc1201/liii1iii1;Ljava/util/UUID;"
            + ")Lcyou/rimuru/shootingstardemo/mc1201/lii11i1li;",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void ss05halley$noneRunning(liii1iii1 skill, UUID caster,
            CallbackInfoReturnable<lii11i1li> cir) {
        // Returning null at HEAD skips the lookup body, so callers see no running spell for any
        // skill or caster.
        if (NoCooldown.casting()) cir.setReturnValue(null);
    }

    /** Uses the aim point from StrikeAim, if one is set. */
    @Inject(method = "liiillli1l(Lnet/minecraft/server/level/ServerPlayer;DD)"
            + "Lnet/minecraft/world/phys/Vec3;",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void ss05halley$aim(ServerPlayer player, double range, double fallback,
            CallbackInfoReturnable<Vec3> cir) {
        // When at() returns null, the normal aim computation runs with range and fallback as
        // given.
        Vec3 aim = StrikeAim.at();
        if (aim != null) cir.setReturnValue(aim);
    }
}
