/*
 * Sends one publish request through RequestCore.get and reads the reply as a Story, which goes to
 * onStoryLoaded. Failures go to onCallError, and the raw body is not used.
 */
package services;

import app.requests.RequestCore;
import app.requests.RequestListener;

import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Publishes one story (URL from RequestFactory.buildPublishRequest); the server answers the story. */
public final class PublishService {
    private PublishService() {}

    public interface PublishListener extends RequestListener {
        void onStoryLoaded(Story story);

        void onCallError(HappyException error);
    }

    /**
     * request is the complete URL; nothing is added to it.
     */
    public static void start(String request, PublishListener listener) {
        RequestCore.get(request, Story.class, (story, body) -> listener.onStoryLoaded(story), listener,
                listener::onCallError);
    }
}
