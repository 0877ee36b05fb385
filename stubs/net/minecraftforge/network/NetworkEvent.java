package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's NetworkEvent: here only its Context, handed to message handlers. */
public class NetworkEvent {
    /** Stand-in for NetworkEvent.Context: where a received message came from. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean handled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** getSender: the sending player on the server; null on the client */
        public ServerPlayer getSender() { return sender; }

        /** setPacketHandled */
        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}
