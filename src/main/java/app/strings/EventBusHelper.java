/*
 * Tracks subscribers in a synchronized set backed by a WeakHashMap, so an entry also disappears
 * once its subscriber is garbage-collected, even without unregister. Membership follows equals and
 * hashCode.
 */
package app.strings;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Keeps the screens and fragments registered for app events while they are alive. */
public final class EventBusHelper {

    private static final Set<Object> SUBSCRIBERS = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        SUBSCRIBERS.add(subscriber);
    }

    /**
     * The context argument is ignored, and this registers just the subscriber.
     */
    public static void register(Object context, Object subscriber) {
        register(subscriber);
    }

    public static void unregister(Object subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return SUBSCRIBERS.contains(subscriber);
    }
}
