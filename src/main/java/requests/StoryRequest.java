/*
 * Sends a like or unlike to a ready-made URL in two forms. StoryListener callers get the reply
 * parsed as a BaseDto through onResponse. Listener callers only learn that the request succeeded,
 * through isAttached.
 */
package requests;

import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Likes or unlikes a story. */
public final class StoryRequest {
    private StoryRequest() {}

    public interface Listener extends RequestListener {
        /** The server took the change. */
        void isAttached();

        void onNetworkError(HappyException ex);
    }

    public interface StoryListener extends ResponseListener {
    }

    public static void execute(String url, StoryListener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onResponse(dto), listener, listener::onNetworkError);
    }

    public static void execute(String url, Listener listener) {
        // The reply is requested as a String and then dropped, so only success or failure reaches
        // the listener.
        RequestCore.get(url, String.class, (dto, body) -> listener.isAttached(), listener, listener::onNetworkError);
    }
}
