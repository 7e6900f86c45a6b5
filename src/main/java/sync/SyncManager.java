/*
 * Keeps a static list of listeners with no duplicates and hands each batch to a copy of that list
 * on the main looper, one listener at a time. Each listener gets every event of the batch and then
 * its onSyncComplete before the next listener starts.
 */
package sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Hands live events to the registered listeners, on the main thread. */
public final class SyncManager {

    /**
     * The class lock guards this list, because register, unregister and listeners are its only
     * readers and writers and all three are synchronized.
     */
    private static final List<SyncListener> LISTENERS = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SyncManager() {
    }

    public static synchronized void register(SyncListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregister(SyncListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * The copy is taken under the lock, so a listener that registers or unregisters while it is
     * being called changes the shared list and not the one being iterated.
     */
    private static synchronized List<SyncListener> listeners() {
        return new ArrayList<>(LISTENERS);
    }

    /** Delivers a batch in order, then onSyncComplete; may be called from any thread. */
    public static void dispatch(List<Pair<SyncEvent, Bundle>> events) {
        // The events list is read later on the main thread, so callers should not change it after
        // dispatch returns.
        MAIN.post(() -> {
            for (SyncListener listener : listeners()) {
                for (Pair<SyncEvent, Bundle> event : events) {
                    listener.onSyncEvent(event.first, event.second);
                }
                listener.onSyncComplete();
            }
        });
    }
}
