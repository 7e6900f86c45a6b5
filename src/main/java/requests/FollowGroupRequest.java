/*
 * Sends a follow request to a ready-made URL. The BaseDto reply goes to onResponse and any failure
 * goes to onNetworkError, both declared by ResponseListener.
 */
package requests;

import com.valtevel.woworker.dto.BaseDto;

import app.requests.RequestCore;

/** Follows groups. */
public final class FollowGroupRequest {
    private FollowGroupRequest() {}

    public interface FollowGroupListener extends ResponseListener {
    }

    public static void execute(String url, FollowGroupListener listener) {
        RequestCore.get(url, BaseDto.class, (dto, body) -> listener.onResponse(dto), listener, listener::onNetworkError);
    }
}
