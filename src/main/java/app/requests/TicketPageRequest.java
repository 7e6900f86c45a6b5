package app.requests;

import com.valtevel.woworker.dto.response.ResponseTicketItem;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Loads a ticket page; a failure goes to onLoadError. */
public final class TicketPageRequest {
    private TicketPageRequest() {}

    public interface Listener extends RequestListener {
        /** body is the raw JSON, which the caller caches. */
        void onTicketSaved(ResponseTicketItem ticketItem, String body);

        void onLoadError(HappyException ex);
    }

    public static void send(String url, Listener listener) {
        RequestCore.get(url, ResponseTicketItem.class,
                (item, body) -> listener.onTicketSaved(item, body), listener,
                listener::onLoadError);
    }
}
