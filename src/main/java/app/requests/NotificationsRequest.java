package app.requests;

import android.os.Bundle;

import com.valtevel.woworker.dto.response.ResponseNotifications;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Loads the notifications (URL from RequestFactory.notificationsRequest); the bundle comes back unchanged. */
public final class NotificationsRequest {
    private NotificationsRequest() {}

    public interface Listener extends RequestListener {
        /** body is the raw JSON, which callers cache. */
        void onNotificationsLoaded(ResponseNotifications notifications, String body, Bundle bundle);

        void onClientError(HappyException ex);
    }

    public static void send(String url, Bundle bundle, Listener listener) {
        RequestCore.get(url, ResponseNotifications.class,
                (notifications, body) -> listener.onNotificationsLoaded(notifications, body, bundle), listener,
                listener::onClientError);
    }
}
