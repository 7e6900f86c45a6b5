package app.requests;

import android.os.Bundle;

/**
 * Sends the push tokens and topics (URL from RequestFactory.pushTokenRequest); on success the
 * bundle comes back unchanged, failures go to failureCall.
 */
public final class PushTokenRequest {
    private PushTokenRequest() {}

    public interface Listener extends RequestListener {
        void onTokenRestored(Bundle bundle);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, String.class, (result, body) -> listener.onTokenRestored(bundle), listener, null);
    }
}
