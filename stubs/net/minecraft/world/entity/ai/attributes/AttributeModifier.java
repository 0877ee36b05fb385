// Stand-in for Minecraft's AttributeModifier: an id and an amount (the name only shows in game; all add, see Operation).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final double amount;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        // The name and operation are dropped here, while Minecraft's modifier keeps both.
        this.amount = amount;
    }

    /** getId */
    public UUID m_22209_() { return id; }

    /** getAmount */
    public double m_22218_() { return amount; }

    /** How a modifier combines; the one way used: added to the value. */
    public enum Operation { ADDITION }
}
