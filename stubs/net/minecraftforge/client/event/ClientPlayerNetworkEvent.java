package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ClientPlayerNetworkEvent: the client joining or leaving a server. */
public class ClientPlayerNetworkEvent extends Event {
    /** Stand-in for ClientPlayerNetworkEvent.LoggingIn: the client's player joined */
    public static class LoggingIn extends ClientPlayerNetworkEvent {}

    /** Stand-in for ClientPlayerNetworkEvent.LoggingOut: the client is leaving */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
