package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ParallelDispatchEvent: a setup event; work a mod enqueues runs on the main thread after it. */
public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work;

    ParallelDispatchEvent(List<Runnable> work) {
        this.work = work;
    }

    /** enqueueWork: runs after every mod has had this event, on the main thread */
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** plain, for the loader: a fresh work list for one dispatch */
    public static List<Runnable> newWork() { return new ArrayList<>(); }
}
