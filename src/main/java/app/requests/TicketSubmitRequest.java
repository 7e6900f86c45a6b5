/*
 * Issues a request through RequestCore for a ResponseTicketItem and forwards the parsed item, the
 * caller's bundle and the raw response body to the listener's onTicketItemSaved.
 */
package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseTicketItem;

/** Submits an action form; the answer is the ticket (bundle back unchanged). */
public final class TicketSubmitRequest {
    private TicketSubmitRequest() {}

    public interface Listener extends RequestListener {
        void onTicketItemSaved(ResponseTicketItem ticketItem, Bundle bundle, String body);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        // The last argument is null, so no session-expiry handler is given here, unlike
        // WhatsupRequest, which passes listener::onSessionExpired.
        RequestCore.get(url, ResponseTicketItem.class,
                (item, body) -> listener.onTicketItemSaved(item, bundle, body), listener,
                null);
    }
}
