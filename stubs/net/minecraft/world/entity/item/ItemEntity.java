// Stand-in for Minecraft's ItemEntity: a dropped item lying in the world (which item is not modelled here).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, double x, double y, double z) {
        super(level, 0.25F, 0.25F);
        m_6034_(x, y, z);
    }
}
