package app.requests;

import com.valtevel.woworker.beans.NotificationType;

/**
 * Loads the user's notification settings, or saves one and gets them all back (URLs from
 * RequestFactory.notificationSettingsRequest / saveNotificationSettingRequest).
 */
public final class NotificationSettingsRequest {
    private NotificationSettingsRequest() {}

    public interface Listener extends RequestListener {
        void onNotificationSettings(NotificationType[] types);
    }

    public static void send(String url, Listener listener) {
        RequestCore.get(url, NotificationType[].class, (types, body) -> listener.onNotificationSettings(types), listener, null);
    }
}
