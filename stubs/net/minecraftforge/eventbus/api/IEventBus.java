package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for Forge's IEventBus: listeners called, by priority then in the order added, for each posted event of their type. */
public interface IEventBus {
    /** addListener: for that event class (and subclasses), at a priority; receiveCancelled: also after a listener cancelled it */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> listener);

    /** post: runs the listeners for the event; true if a listener cancelled it */
    boolean post(Event event);
}
