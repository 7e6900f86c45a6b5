package events;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The screens that want screen-wide events. A listener registered twice is held once.
 */
public final class EventRegistry {

    private static final Set<EventListener> LISTENERS = new LinkedHashSet<>();

    private EventRegistry() {
    }

    public static void register(EventListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(EventListener listener) {
        LISTENERS.remove(listener);
    }

    /** Asks every registered screen to synchronise with the server. */
    public static void requestSync() {
        for (EventListener listener : new ArrayList<>(LISTENERS)) {
            listener.onSyncRequested();
        }
    }
}
