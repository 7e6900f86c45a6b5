package app.requests;

import com.valtevel.woworker.dto.response.ResponseTicketItem;

/** Posts a comment on a ticket and gets the ticket at its level back. */
public final class TicketCommentRequest {
    private TicketCommentRequest() {}

    public interface Listener extends RequestListener {
        void saveTicketItemWithLevel(ResponseTicketItem ticketItem, String body);
    }

    public static void send(String url, Listener listener) {
        RequestCore.get(url, ResponseTicketItem.class,
                (item, body) -> listener.saveTicketItemWithLevel(item, body), listener,
                null);
    }
}
