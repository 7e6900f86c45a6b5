/*
 * Callbacks NotificationRowView uses to report a switch or mute change on one type, and taps on
 * rows or mute icons governed by an enclosing type.
 */
package app.notifications;

import com.valtevel.woworker.beans.NotificationType;

public interface NotificationChangeListener {
    void onNotificationToggled(NotificationType notificationType, boolean enabled, int muted, String activeUntil);

    void onMuteRequested(NotificationType primary, NotificationType secondary, NotificationType tertiary, NotificationType notification);

    void onDisabledRowClicked(NotificationType primary, NotificationType secondary, NotificationType tertiary, NotificationType notification);
}
