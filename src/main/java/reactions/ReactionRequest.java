/*
 * Sends a story reaction request to the given URL. The answer goes back to the listener as a
 * BaseDto.
 */
package reactions;

import com.valtevel.woworker.dto.BaseDto;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Adds or removes a reaction to a story. */
public final class ReactionRequest {
    private ReactionRequest() {}

    public interface Listener extends RequestListener {
        void onDtoLoaded(BaseDto dto);

        void onServiceError(HappyException ex);
    }

    public static void execute(String url, Listener listener) {
        // The listener is passed twice: as the RequestListener argument, and through
        // onServiceError for service errors.
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onDtoLoaded(dto), listener, listener::onServiceError);
    }
}
