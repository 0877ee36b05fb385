// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made on first use at the attribute's
// default (every living entity here has max health 20).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    /** getInstance: null for an attribute the entity lacks (here every attribute is known) */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
