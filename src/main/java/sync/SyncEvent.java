package sync;

/** Kinds of live events; the names are the "type" values of the live channel and of pushes. */
public enum SyncEvent {
    CHAT,
    MEETING_INVITATION;

    /** The event of a type value, or null for any other value. */
    public static SyncEvent fromType(String type) {
        for (SyncEvent event : values()) {
            if (event.name().equals(type)) {
                return event;
            }
        }
        return null;
    }
}
