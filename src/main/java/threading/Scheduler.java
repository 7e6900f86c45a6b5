package threading;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main (UI) thread. */
public class Scheduler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        MAIN.post(task);
    }
}
