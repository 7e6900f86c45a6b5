package tracking;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The screens being tracked; a screen is told it is ready when tracking starts.
 */
public final class ActivityTracker {

    private static final Set<TrackerCallbacks> TRACKED = new LinkedHashSet<>();

    private ActivityTracker() {
    }

    public static void start(TrackerCallbacks screen) {
        if (TRACKED.add(screen)) {
            screen.onScreenReady();
        }
    }

    public static void stop(TrackerCallbacks screen) {
        TRACKED.remove(screen);
    }

}
