package net.minecraft.client.renderer.item;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's ItemPropertyFunction: a number an item's model reads (e.g. the compass's angle). */
@FunctionalInterface
public interface ItemPropertyFunction {
    /** call(stack, level, holder, seed) */
    float m_141951_(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed);
}
