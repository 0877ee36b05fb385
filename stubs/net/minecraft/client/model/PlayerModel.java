package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's PlayerModel: the humanoid pose of a player; {@code setupAnim} carries that name (mixin target). */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /** setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch) */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }
}
