package dev.ss05.halley.compat.v1_6_1.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.rimulib.mc1201.client.platform.ClientPlatform;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;

import dev.ss05.halley.compat.v1_6_1.LockedSkill;

import java.util.Map;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers an unbound key for each skill of a visible set that carries a selectWarning
 * and has no key yet.
 */
@Pseudo
@Mixin(targets = "cyou.rimuru.rimulib.mc1201.client.magic.SkillKeys", remap = false)
abstract class SkillKeysMixin {

    /**
     * KEYS and SKILLS map in opposite directions and must be written together so both lookups
     * agree.
     */
    @Shadow(remap = false) @Final private static Map<Skill, KeyMapping> KEYS;
    @Shadow(remap = false) @Final private static Map<KeyMapping, Skill> SKILLS;

    /**
     * At TAIL the original registration has already filled KEYS, which the containsKey check below
     * depends on.
     */
    @Inject(method = "register()V", at = @At("TAIL"), require = 0, remap = false)
    private static void ss05halley$menuOnlyKeys(CallbackInfo ci) {
        for (SkillSet set : SkillSet.all()) {
            // Hidden sets get no keys.
            if (set.hidden) continue;
            // The category is "key.category." followed by the two parts of set.id joined with a
            // dot.
            String category = "key.category." + set.id.m_135827_() + "." + set.id.m_135815_();
            for (Skill s : set.skills) {
                // Only skills with a selectWarning are handled here.
                if (s.selectWarning() == null) continue;
                // A locked skill or one that already has a key would end up with two bindings.
                if (s instanceof LockedSkill || KEYS.containsKey(s)) continue;
                // Register it unbound; the player can bind it from the controls menu.
                KeyMapping key = ClientPlatform.get().registerKey(new KeyMapping(
                        set.keyName(s), InputConstants.Type.KEYSYM,
                        InputConstants.f_84822_.m_84873_(), category));
                // Both entries are added in the same step so each map can find the other's entry.
                KEYS.put(s, key);
                SKILLS.put(key, s);
            }
        }
    }
}
