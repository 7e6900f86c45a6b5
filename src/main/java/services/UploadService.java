package services;

import android.net.Uri;

import app.requests.RequestCore;
import app.requests.RequestListener;

import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.AppSession;
import com.valtevel.woworker.utils.exceptions.HappyException;

import storage.AppStorage;
import storage.PreferenceKeys;

/**
 * Sends the stories the user could not publish (the drafts JSON under getPendingStoriesKey) with
 * the request from RequestFactory.buildUploadRequest. Once the server took them they are no longer
 * pending, and each published story goes to the listener. With nothing pending nothing is sent.
 */
public final class UploadService {
    private UploadService() {}

    public interface UploadListener extends RequestListener {
        void onStoryLoaded(Story story);

        void onCallError(HappyException error);
    }

    public static void start(String request, ResponseLogin login, UploadListener listener) {
        AppStorage storage = AppStorage.getInstance(AppSession.getContext());
        String key = PreferenceKeys.getPendingStoriesKey(login.getId());
        String pending = storage.getString(key);
        if (pending == null) {
            return;
        }
        String url = Uri.parse(request).buildUpon().appendQueryParameter("stories", pending).build().toString();
        RequestCore.get(url, ResponseWall.class, (wall, body) -> {
            storage.remove(key);
            for (Story story : wall.getStories()) {
                listener.onStoryLoaded(story);
            }
        }, listener, listener::onCallError);
    }
}
