package app.requests;

import com.valtevel.woworker.beans.ActionTicket;
import com.valtevel.woworker.dto.response.ResponseGenericFields;

/** Gets the form of a ticket action; the action and the flag come back with it. */
public final class TicketFormRequest {
    private TicketFormRequest() {}

    public interface Listener extends RequestListener {
        void onGenericFields(ResponseGenericFields fields, ActionTicket action, boolean refresh);
    }

    public static void send(String url, ActionTicket action, boolean refresh, Listener listener) {
        RequestCore.get(url, ResponseGenericFields.class,
                (fields, body) -> listener.onGenericFields(fields, action, refresh), listener,
                null);
    }
}
