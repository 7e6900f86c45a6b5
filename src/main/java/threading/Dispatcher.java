/*
 * Every instance hands its tasks to one shared cached pool, so tasks may run in parallel and in no
 * fixed order.
 */
package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread. */
public class Dispatcher {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
