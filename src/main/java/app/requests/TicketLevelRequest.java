/*
 * Fetches a ticket item through RequestCore and passes it, with the raw JSON body, to
 * onTicketUpdated.
 */
package app.requests;

import com.valtevel.woworker.dto.response.ResponseTicketItem;

/** Moves a ticket to the next or the previous level. */
public final class TicketLevelRequest {
    private TicketLevelRequest() {}

    public interface Listener extends RequestListener {
        void onTicketUpdated(ResponseTicketItem ticketItem, String body);
    }

    public static void send(String url, Listener listener) {
        // There is no failure callback, so any error reaches failureCall.
        RequestCore.get(url, ResponseTicketItem.class,
                (item, body) -> listener.onTicketUpdated(item, body), listener,
                null);
    }
}
