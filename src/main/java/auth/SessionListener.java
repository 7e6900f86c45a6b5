package auth;

import com.valtevel.woworker.dto.response.ResponseLogin;

/** Receives what the session checks find. */
public interface SessionListener {
    /** The previous session ended in an error, filed under ticketNumber. */
    void onSessionError(String ticketNumber);

    /** A login answer arrived for the current session. */
    void onLoginResponse(ResponseLogin response, SessionCallback callback);

    /** The signed-in user changed or lost access. */
    void onAuthChanged();
}
