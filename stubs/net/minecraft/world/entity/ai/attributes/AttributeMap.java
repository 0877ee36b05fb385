// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made on first use from the entity's
// defaults (every living entity here has max health).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    /** An entity whose max health starts at the given base. */
    public AttributeMap(double maxHealth) {
        m_22146_(Attributes.f_22276_).m_22100_(maxHealth);
    }

    /** getInstance: null for an attribute the entity lacks (here every attribute is known) */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
