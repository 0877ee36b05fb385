// Stand-in for Minecraft's ArmorStand: a living entity that is decoration, not a creature. None is made here; the
// code only tells it apart.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class ArmorStand extends LivingEntity {
    protected ArmorStand(Level level) { super(level, 0.5F, 1.975F); }
}
