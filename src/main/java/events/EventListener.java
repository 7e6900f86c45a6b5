package events;

/**
 * Screen-wide events handed out by EventRegistry.
 */
public interface EventListener {

    void onMessageReceived(String text);

    void onTitleChanged(String title);

    void onDataLoaded();

    void onSyncRequested();
}
