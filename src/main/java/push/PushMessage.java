package push;

import java.io.Serializable;

/**
 * A push notification as it reaches a screen: its type (a SyncEvent name) and its texts.
 */
public class PushMessage implements Serializable {

    private final String type;
    private final String title;
    private final String message;

    public PushMessage(String type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
