package intents;

/**
 * What ExtrasHandler asks the scheduler screen to do for the extras it was started with.
 */
public interface SyncCallbacks {

    void onSyncStarted();

    void onSyncFinished();

    void onStartupRequested();
}
