package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Loads "what's up" (URL from RequestFactory.whatsupRequest); the bundle comes back unchanged. */
public final class WhatsupRequest {
    private WhatsupRequest() {}

    public interface Listener extends RequestListener {
        /** body is the raw JSON, which callers cache. */
        void onWhatsupLoaded(ResponseWhatsup whatsup, Bundle bundle, String body);

        void onSessionExpired(HappyException ex);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, ResponseWhatsup.class,
                (whatsup, body) -> listener.onWhatsupLoaded(whatsup, bundle, body), listener, listener::onSessionExpired);
    }
}
