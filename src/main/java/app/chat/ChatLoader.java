package app.chat;

/** Limits of what a chat message may attach. */
public class ChatLoader {

    private static final int MAX_IMAGES = 10;

    /** How many images one message may carry (the attach picker's limit). */
    public int getUnreadCount() {
        return MAX_IMAGES;
    }
}
