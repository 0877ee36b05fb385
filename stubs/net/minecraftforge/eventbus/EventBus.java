/*
 * Keeps listeners in one copy-on-write list, by priority then order added; post calls each whose
 * type matches, skipping cancelled events unless receiveCanceled.
 */
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's EventBus: a list of typed listeners kept in priority order. */
public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> listener) {
        // after every listener of the same or a higher priority
        int at = 0;
        while (at < listeners.size() && listeners.get(at).priority.compareTo(priority) <= 0) {
            at++;
        }
        listeners.add(at, new Listener(priority, receiveCancelled, eventType, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.type.isInstance(event) && (!event.isCanceled() || l.receiveCanceled)) {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }
}
