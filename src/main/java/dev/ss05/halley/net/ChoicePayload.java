/*
 * Carries four booleans from client to server. The reading constructor and write must keep the
 * same order (noCooldown, evacLift, epic, quartet), because the buffer holds them without labels.
 */
package dev.ss05.halley.net;

import net.minecraft.network.FriendlyByteBuf;

/** Client to server: the player's choices on the panel, and whether Stellar Quartet is installed on their side. */
public record ChoicePayload(boolean noCooldown, boolean evacLift, boolean epic, boolean quartet) {
    public ChoicePayload(FriendlyByteBuf buf) {
        this(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(noCooldown);
        buf.writeBoolean(evacLift);
        buf.writeBoolean(epic);
        buf.writeBoolean(quartet);
    }
}
