package dev.ss05.halley.compat.v1_6_1.mixin;

import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.shootingstardemo.mc1201.ll1i111l11;

import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.compat.v1_6_1.Limits;
import dev.ss05.halley.compat.v1_6_1.TssLink;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears cooldowns for players no_cooldown applies to, and holds a cast's tuning to the
 * skill limits before Shooting Star runs it.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.shootingstardemo.mc1201.ll1i111l11", remap = false)
abstract class CastingMixin {

    /** Clears the cooldowns before the cast when no_cooldown applies to the player. */
    @Inject(method = "liiillli1l(Lnet/minecraft/server/level/ServerPlayer;)V",
            at = @At("HEAD"), require = 0, remap = false)
    private static void ss05halley$noCooldown(ServerPlayer player, CallbackInfo ci) {
        // This overload only clears cooldowns and never cancels, so the cast itself runs
        // unchanged.
        if (NoCooldown.appliesTo(player)) TssLink.clearCooldowns(player);
    }

    /** Holds power, damage and speed to the limits and recasts with the held values if any changed. */
    @Inject(method = "liiillli1l(Lnet/minecraft/server/level/ServerPlayer;IFFFFZI)V",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void ss05halley$limit(ServerPlayer player, int index,
            float power, float damage, float speed, float width,
            boolean everyone, int choice, CallbackInfo ci) {
        // A null player skips the no_cooldown check here. The limits below still apply to it.
        if (player != null && NoCooldown.appliesTo(player)) TssLink.clearCooldowns(player);
        // NaN never compares equal, so the unchanged test below would always fail for it. Such
        // casts are left to run as they are.
        if (Float.isNaN(power) || Float.isNaN(damage) || Float.isNaN(speed)) return;
        Skill skill = SkillSet.byIndex("shooting_star_demo", index);
        float[] held = Limits.hold(skill, power, damage, speed);
        // Nothing to change: let the original cast run.
        if (held[0] == power && held[1] == damage && held[2] == speed) return;
        // The recast passes through this injector again and reaches the original only when hold
        // leaves all three values unchanged.
        ci.cancel();
        // Run the cast again with the held values.
        ll1i111l11.liiillli1l(player, index, held[0], held[1], held[2], width, everyone, choice);
    }
}
