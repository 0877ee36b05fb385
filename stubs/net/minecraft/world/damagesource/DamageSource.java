// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt the blow (the projectile, say;
// nothing here asks for it) and the one behind it (its shooter); both may be null.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing;

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        // The direct entity is dropped here; Minecraft keeps it for getDirectEntity.
        this.causing = causing;
    }

    /** getEntity: whoever is behind the damage */
    public Entity m_7639_() { return causing; }

    /** getMsgId */
    public String m_19385_() { return type.m_203334_().msgId(); }
}
