/*
 * Adds a TAIL hook to WhiteSpace.commit that calls the target's own static leave() through a
 * shadow.
 */
package dev.ss05.halley.compat.v1_6_1.mixin;

import cyou.rimuru.rimulib.mc1201.skill.Skill;

import dev.ss05.halley.client.HalleyClientConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Close the skill menu on a pick.
 *
 * After a skill is committed, leave() is called when
 * HalleyClientConfig.closeMenuOnPick is set.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.rimulib.mc1201.client.magic.WhiteSpace", remap = false)
abstract class WhiteSpaceMixin {

    /**
     * Calls go to the target's leave(), so this body never runs once the mixin is applied.
     */
    @Shadow(remap = false)
    static void leave() { throw new AssertionError(); }

    /**
     * TAIL runs only after commit completes normally, so leaving follows the commit. The trait
     * argument is unused.
     */
    @Inject(method = "commit(Lcyou/rimuru/rimulib/mc1201/skill/Skill;Ljava/lang/String;)V",
            at = @At("TAIL"), require = 0, remap = false)
    private static void ss05halley$closeOnPick(Skill skill, String trait, CallbackInfo ci) {
        if (HalleyClientConfig.closeMenuOnPick()) leave();
    }
}
