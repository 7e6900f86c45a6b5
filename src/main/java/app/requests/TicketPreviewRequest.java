/*
 * Fetches a ticket item through RequestCore and hands the parsed item and the raw JSON body to
 * saveTicketItem.
 */
package app.requests;

import com.valtevel.woworker.dto.response.ResponseTicketItem;

/** Loads a ticket with its link preview. */
public final class TicketPreviewRequest {
    private TicketPreviewRequest() {}

    public interface Listener extends RequestListener {
        void saveTicketItem(ResponseTicketItem ticketItem, String body);
    }

    public static void send(String url, Listener listener) {
        // Passing null as the failure callback routes every error to failureCall.
        RequestCore.get(url, ResponseTicketItem.class,
                (item, body) -> listener.saveTicketItem(item, body), listener,
                null);
    }
}
