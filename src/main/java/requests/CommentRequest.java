/*
 * Sends a comment to a ready-made URL through RequestCore.get and reads the reply as a BaseDto.
 * ResponseListener-style callers get onResponse or onNetworkError; Listener callers get
 * onDtoLoaded or onServiceError.
 */
package requests;

import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Adds a comment to a story. */
public final class CommentRequest {
    private CommentRequest() {}

    public interface Listener extends RequestListener {
        void onDtoLoaded(BaseDto dto);

        void onServiceError(HappyException ex);
    }

    public interface CommentListener extends ResponseListener {
    }

    public static void execute(String url, CommentListener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onResponse(dto), listener, listener::onNetworkError);
    }

    /**
     * Which overload runs is fixed at compile time by the listener's declared type.
     */
    public static void execute(String url, Listener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onDtoLoaded(dto), listener, listener::onServiceError);
    }
}
