package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseTicketItem;

/** Submits an action form; the answer is the ticket at its level (bundle back unchanged). */
public final class TicketLevelSubmitRequest {
    private TicketLevelSubmitRequest() {}

    public interface Listener extends RequestListener {
        void saveTicketWithGuid(ResponseTicketItem ticketItem, Bundle bundle, String body);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, ResponseTicketItem.class,
                (item, body) -> listener.saveTicketWithGuid(item, bundle, body), listener,
                null);
    }
}
