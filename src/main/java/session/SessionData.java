package session;

/** The user's current session selection as stored under PreferenceKeys.sessionKey (a company id). */
public class SessionData {

    private final String value;

    public SessionData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
