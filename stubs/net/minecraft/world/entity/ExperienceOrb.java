// Stand-in for Minecraft's ExperienceOrb: a dropped orb of experience (how many points is not modelled here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(Level level, double x, double y, double z) {
        super(level, 0.5F, 0.5F);
        m_6034_(x, y, z);
    }
}
