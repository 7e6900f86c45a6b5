/*
 * Sends one GET through RequestCore and reports the parsed BaseDto, ignoring the raw body.
 */
package app.requests;

import com.valtevel.woworker.dto.BaseDto;

/** Runs a ticket action that has no form. */
public final class TicketActionRequest {
    private TicketActionRequest() {}

    public interface Listener extends RequestListener {
        void onActionDone(BaseDto result);
    }

    public static void send(String url, Listener listener) {
        // A null failure callback sends every error to failureCall.
        RequestCore.get(url, BaseDto.class,
                (result, body) -> listener.onActionDone(result), listener,
                null);
    }
}
