/*
 * Issues a request through RequestCore for a ResponseVerifierInfoUser and passes only the parsed
 * object to the listener, dropping the raw body.
 */
package app.requests;

import com.valtevel.woworker.dto.response.ResponseVerifierInfoUser;

/** Loads who verifies the user's signatures. */
public final class VerifierInfoRequest {
    private VerifierInfoRequest() {}

    public interface Listener extends RequestListener {
        void onVerifierInfo(ResponseVerifierInfoUser verifier);
    }

    public static void send(String url, Listener listener) {
        // Null as the last argument means no session-expiry callback is registered for this call.
        RequestCore.get(url, ResponseVerifierInfoUser.class,
                (verifier, body) -> listener.onVerifierInfo(verifier), listener,
                null);
    }
}
