package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's TickEvent: posted at the START and END of each tick. */
public class TickEvent extends Event {
    /** Stand-in for TickEvent.Phase: before or after the tick's work */
    public enum Phase { START, END }

    /** phase: START before the tick's work, END after it */
    public final Phase phase;

    /**
     * Forge's TickEvent also holds a type and a logical side; this stub keeps only the phase.
     */
    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** Stand-in for TickEvent.ServerTickEvent: one server tick. */
    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        /** getServer: the ticking server */
        public MinecraftServer getServer() { return server; }
    }

    /** Stand-in for TickEvent.ClientTickEvent: one client tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }

    /** Stand-in for TickEvent.RenderTickEvent: one drawn frame. */
    public static class RenderTickEvent extends TickEvent {
        /** renderTickTime: the partial tick of the frame, 0 to 1 */
        public final float renderTickTime;

        public RenderTickEvent(Phase phase, float renderTickTime) {
            super(phase);
            this.renderTickTime = renderTickTime;
        }
    }
}
