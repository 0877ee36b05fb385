// Stand-in for Minecraft's ArmorStand: a living entity that is decoration, not a creature.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(level, 0.5F, 1.975F, 20.0);
        m_6034_(x, y, z);
    }
}
