/*
 * Sends a GET for the URL through RequestCore with the body read as a String. It passes that body,
 * together with the activity, to publicWallItemSuccess. The same listener also goes to RequestCore
 * as its RequestListener.
 */
package detail;

import android.app.Activity;

import app.requests.RequestCore;
import app.requests.RequestListener;

/** Loads a public wall item (URL from RequestFactory.createPublicDetailRequest) as raw JSON. */
public final class PublicDetailRequest {
    private PublicDetailRequest() {}

    public interface Listener extends RequestListener {
        void publicWallItemSuccess(String json, Activity activity);
    }

    public static void send(String url, Activity activity, Listener listener) {
        RequestCore.get(url, String.class, (json, body) -> listener.publicWallItemSuccess(json, activity), listener, null);
    }
}
