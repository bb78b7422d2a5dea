// Stand-in for FML's FMLClientSetupEvent: client setup on the mod bus, with work queued to run after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public FMLClientSetupEvent() {}

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        // Completed before the task runs; FML's completes after.
        return CompletableFuture.completedFuture(null);
    }

    /** The loader runs the queued work on its main thread once the event is done. */
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
