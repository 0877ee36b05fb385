// Stand-in for Minecraft's ExperienceOrb: a dropped orb of experience. None is made here; the code only tells it apart.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class ExperienceOrb extends Entity {
    protected ExperienceOrb(Level level) { super(level, 0.5F, 0.5F); }
}
