// Stand-in for Minecraft's AttributeInstance: one entity's value of an attribute, its default and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) { this.attribute = attribute; }

    /** addTransientModifier: refuses a second modifier with the same id, as Minecraft does */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    /** removeModifier(id) */
    public void m_22120_(UUID id) { modifiers.remove(id); }

    /** getValue: the default plus every modifier (all are additions here), clamped, e.g. 20 with +20 gives 40 */
    public double m_22115_() {
        // No base value can be set here; Minecraft's instance starts from a settable base value
        // that begins at the default.
        double value = attribute.m_22082_();
        for (AttributeModifier m : modifiers.values()) value += m.m_22218_();
        return attribute.m_6740_(value);
    }
}
