// Stand-in for Minecraft's HangingEntity: an entity hung on a block face (item frame, painting); none is made here.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
    protected HangingEntity(Level level) {
        super(level, 0.5F, 0.5F);
    }
}
