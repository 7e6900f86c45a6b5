package sync;

import android.os.Bundle;

/** Receives live events on the main thread while registered with SyncManager. */
public interface SyncListener {
    /** Returns true when the event was shown. */
    boolean onSyncEvent(SyncEvent event, Bundle data);

    /** Called after each batch of events. */
    void onSyncComplete();
}
