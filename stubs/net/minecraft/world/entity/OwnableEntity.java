// Stand-in for Minecraft's OwnableEntity: a tamed animal's link to its owner.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    /** getOwnerUUID: null when it has none */
    UUID m_21805_();
}
