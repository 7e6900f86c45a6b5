/*
 * Loads a wall page from a ready-made URL as a ResponseWall and passes it on with the caller's
 * Bundle and the raw response body. WallListener callers get onEmpty instead when the body is
 * blank. Listener callers also get onRefresh after onNetworkError when the failure is a
 * ConnectionServiceException.
 */
package requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.exceptions.ConnectionServiceException;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Loads a page of a wall; the bundle comes back unchanged with the raw JSON. */
public final class WallRequest {
    private WallRequest() {}

    public interface Listener extends RequestListener {
        void onWallLoaded(ResponseWall wall, Bundle bundle, String body);

        void onNetworkError(HappyException ex);

        /** The server could not be reached: the wall can be retried. */
        void onRefresh();
    }

    public interface WallListener extends RequestListener {
        void onWallLoaded(ResponseWall wall, Bundle bundle, String body);

        /** The server answered with no content. */
        void onEmpty();

        void onNetworkError(HappyException ex);
    }

    public static void execute(String url, Bundle bundle, WallListener listener) {
        RequestCore.get(url, ResponseWall.class, (wall, body) -> {
            // A body of only whitespace, such as " \n", counts as empty. In that case onWallLoaded
            // is not called and the parsed wall is ignored.
            if (body.trim().isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onWallLoaded(wall, bundle, body);
            }
        }, listener, listener::onNetworkError);
    }

    public static void execute(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, ResponseWall.class, (wall, body) -> listener.onWallLoaded(wall, bundle, body), listener,
                ex -> {
                    // The error is reported first, so for connection failures onRefresh always
                    // follows onNetworkError. Other HappyExceptions produce no onRefresh.
                    listener.onNetworkError(ex);
                    if (ex instanceof ConnectionServiceException) {
                        listener.onRefresh();
                    }
                });
    }
}
