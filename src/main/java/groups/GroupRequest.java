package groups;

import android.os.Bundle;

import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.requests.RequestCore;
import app.requests.RequestListener;
import app.strings.ClientCodeParser;

/** Loads a category's stories (a JSON array); the bundle comes back unchanged with the raw JSON. */
public final class GroupRequest {
    private GroupRequest() {}

    public interface GroupListener extends RequestListener {
        void onStoriesLoaded(ArrayList stories, Bundle bundle, String body);

        void onNetworkError(HappyException ex);

        /** The host's view is ready. */
        default void onViewReady() {
        }
    }

    public static void execute(String url, Bundle bundle, GroupListener listener) {
        RequestCore.get(url, String.class, (body, raw) -> {
            try {
                listener.onStoriesLoaded(ClientCodeParser.parseStories(body), bundle, body);
            } catch (HappyException e) {
                listener.onNetworkError(e);
            }
        }, listener, listener::onNetworkError);
    }
}
