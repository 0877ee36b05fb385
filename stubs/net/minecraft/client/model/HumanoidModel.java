package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's HumanoidModel: the right arm (the one part read) posed from the walk (nothing drawn). */
public class HumanoidModel<T extends LivingEntity> {
    /** rightArm */
    public final ModelPart f_102811_ = new ModelPart();

    /** setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch): angles in radians */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The arm swings with the walk, as in the game: cos(swing * 0.6662 + pi) * amount.
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * limbSwingAmount;
        // Zeroed, unlike the game, which bobs the arm from ageInTicks and poses it for held items.
        f_102811_.f_104204_ = f_102811_.f_104205_ = 0.0F;
    }
}
