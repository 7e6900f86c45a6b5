package autoplay;

/** The user's playback setting for lists: whether videos play on their own. */
public class SessionData {

    private final boolean autoplay;

    public SessionData(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean isAutoplay() {
        return autoplay;
    }
}
