package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Stand-in for Minecraft's PlayerModel: the humanoid pose of a player and the right sleeve over its arm;
 * {@code setupAnim} carries that name (mixin target).
 */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /** rightSleeve */
    public final ModelPart f_103375_ = new ModelPart();

    /** setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch) */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the right sleeve follows its arm; the game also copies the left sleeve, trouser
        // legs and jacket.
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // As in the game, the sleeve takes the arm's finished pose.
        f_103375_.m_104315_(f_102811_);
    }
}
