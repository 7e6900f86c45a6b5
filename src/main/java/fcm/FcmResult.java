package fcm;

/**
 * A push registration token handed to the main screen (when the token is issued or renewed).
 */
public class FcmResult {
    private final String token;

    public FcmResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
