// Stand-in for Minecraft's Mob: the plain living mob `/summon` makes, named by its type id (e.g. "zombie"),
// 20 max health, 0.6 x 1.95 blocks; it stands, falls and can be hurt, and does nothing else.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * Concrete and without AI here, while Minecraft's Mob is abstract and runs AI goals.
 */
public class Mob extends LivingEntity {
    private final String type;

    public Mob(Level level, String type) {
        super(level, 0.6F, 1.95F);
        this.type = type;
    }

    @Override
    protected Component typeName() { return Component.m_237113_(type); }
}
