package app.push;

/**
 * A push to show to the user: PushService.sendEvent posts it as a system notification.
 */
public class PushEvent {
    private final String title;
    private final String message;

    public PushEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
