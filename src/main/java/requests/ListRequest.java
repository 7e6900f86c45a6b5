package requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Loads a saved, filtered or category wall; the bundle comes back unchanged with the raw JSON. */
public final class ListRequest {
    private ListRequest() {}

    public interface Listener extends RequestListener {
        void onWallRefreshed(ResponseWall wall, Bundle bundle, String body);

        void onCancelled(HappyException ex);
    }

    public static void execute(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, ResponseWall.class, (wall, body) -> listener.onWallRefreshed(wall, bundle, body), listener,
                listener::onCancelled);
    }
}
