package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's Event: the base of everything posted on an event bus; a cancelled event skips later listeners. */
public class Event {
    /**
     * Any event cancels here; Forge throws for non-cancelable events.
     */
    private boolean canceled;

    /** setCanceled: later listeners (except those that receive cancelled events) don't hear it */
    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    /** isCanceled */
    public boolean isCanceled() { return canceled; }
}
