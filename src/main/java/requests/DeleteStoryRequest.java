/*
 * Sends a delete request to a ready-made URL. The reply, read as a BaseDto, goes to onResponse,
 * and any failure goes to onNetworkError.
 */
package requests;

import com.valtevel.woworker.dto.BaseDto;

import app.requests.RequestCore;

/** Deletes a story. */
public final class DeleteStoryRequest {
    private DeleteStoryRequest() {}

    public interface DeleteStoryListener extends ResponseListener {
    }

    public static void execute(String url, DeleteStoryListener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onResponse(dto), listener, listener::onNetworkError);
    }
}
