// Stand-in for Minecraft's ItemEntity: a dropped item lying in the world. None is made here; the code only tells it apart.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class ItemEntity extends Entity {
    protected ItemEntity(Level level) { super(level, 0.25F, 0.25F); }
}
