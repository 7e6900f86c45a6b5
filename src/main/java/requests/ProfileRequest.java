package requests;

import com.valtevel.woworker.dto.response.ResponseProfile;

import app.requests.RequestCore;
import feed.FeedListener;

/** Loads a user's profile; the raw JSON comes with it, for the cache. */
public final class ProfileRequest {
    private ProfileRequest() {}

    public static void execute(String url, FeedListener listener) {
        RequestCore.get(url, ResponseProfile.class, listener::onProfileLoaded, listener, listener::onLoadError);
    }
}
