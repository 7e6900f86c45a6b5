/*
 * Sends a poll vote to a ready-made URL and reads the reply as a BaseDto, in two forms that differ
 * only in their callbacks.
 */
package requests;

import com.valtevel.woworker.dto.BaseDto;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Votes for an option of a story's poll; a refused vote gives the server's message. */
public final class VoteRequest {
    private VoteRequest() {}

    public interface Listener extends RequestListener {
        void onResponseDone(BaseDto dto);

        void onBadResponse(String message);
    }

    public interface VoteListener extends ResponseListener {
    }

    public static void execute(String url, VoteListener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onResponse(dto), listener, listener::onNetworkError);
    }

    public static void execute(String url, Listener listener) {
        // Listener callers get only the exception's message on failure, and that message is null
        // if the HappyException carries none.
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onResponseDone(dto), listener,
                ex -> listener.onBadResponse(ex.getMessage()));
    }
}
