package dev.ss05.halley.compat.mixin;

import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.luna.MoonFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raises a player's right arm while the client draws him, blending towards the pose that Halley's or the moon's effect asks for.
 */
@Mixin(PlayerModel.class)
abstract class PlayerModelMixin {

    /**
     * Runs after vanilla has set every angle, so the blend starts from the finished pose. With
     * require = 0, a missing target leaves the game running without the raised arm.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"), require = 0)
    private void ss05halley$raiseRemote(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                        float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The arm is posed between ticks, so both effects are asked for the pose at this partial
        // tick.
        float partialTick = Minecraft.m_91087_().getPartialTick();
        /* Halley's pose first, the moon's otherwise; pose[3] is the blend weight. */
        float[] pose = HalleyFx.armPoseFor(entity.m_19879_(), partialTick);
        if (pose == null) {
            pose = MoonFx.armPoseFor(entity.m_19879_(), partialTick);
        }
        // A missing pose or a weight of zero or less leaves vanilla's arm untouched.
        if (pose == null || pose[3] <= 0.0F) {
            return;
        }

        // Cast through Object because the mixin class is not a subtype of HumanoidModel at compile
        // time.
        ModelPart arm = ((HumanoidModel<?>) (Object) this).f_102811_;
        // Each of the three angles moves towards pose[0], pose[1] and pose[2] by the weight in
        // pose[3].
        arm.f_104203_ = Mth.m_14179_(pose[3], arm.f_104203_, pose[0]);
        arm.f_104204_ = Mth.m_14179_(pose[3], arm.f_104204_, pose[1]);
        arm.f_104205_ = Mth.m_14179_(pose[3], arm.f_104205_, pose[2]);
        // The sleeve copied the arm before this runs, so it takes the blended pose again.
        ((PlayerModel<?>) (Object) this).f_103375_.m_104315_(arm);
    }
}
