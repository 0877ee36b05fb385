// Stand-in for Minecraft's AttributeModifier: an id, an amount and how it combines (the name is only shown in game).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.amount = amount;
        this.operation = operation;
    }

    /** getId */
    public UUID m_22209_() { return id; }

    /** getAmount */
    public double m_22218_() { return amount; }

    /** getOperation */
    public Operation m_22217_() { return operation; }

    /** How a modifier combines: added to the base, base times amount added, or the total times (1 + amount). */
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
