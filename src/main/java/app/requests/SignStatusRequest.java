/*
 * Fetches a sign-status answer through RequestCore and passes only the parsed object on, dropping
 * the raw body.
 */
package app.requests;

import com.valtevel.woworker.dto.response.ResponseCheckSignStatus;

/** Checks whether a ticket's document is signed. */
public final class SignStatusRequest {
    private SignStatusRequest() {}

    public interface Listener extends RequestListener {
        void onCheckSignStatus(ResponseCheckSignStatus status);
    }

    public static void send(String url, Listener listener) {
        // With no failure callback, every error goes to failureCall.
        RequestCore.get(url, ResponseCheckSignStatus.class,
                (status, body) -> listener.onCheckSignStatus(status), listener,
                null);
    }
}
