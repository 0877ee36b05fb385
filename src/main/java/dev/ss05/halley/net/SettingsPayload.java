/*
 * Two booleans sent from server to client, read back in the same order write puts them:
 * noCooldown, then survival.
 */
package dev.ss05.halley.net;

import net.minecraft.network.FriendlyByteBuf;

/** Server to client: whether the server allows no-cooldown casts, and in survival too. */
public record SettingsPayload(boolean noCooldown, boolean survival) {
    public SettingsPayload(FriendlyByteBuf buf) {
        this(buf.readBoolean(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(noCooldown);
        buf.writeBoolean(survival);
    }
}
