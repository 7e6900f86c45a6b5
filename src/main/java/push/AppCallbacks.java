/*
 * Push callbacks of a screen. When handlePushNotification returns false, PushReceiverService
 * passes the push's message text to onMessageReceived.
 */
package push;

import android.os.Bundle;

public interface AppCallbacks {

    boolean handlePushNotification(PushMessage notification, Bundle extras);

    void onNotificationReceived(String sender, String message, String deeplink);

    void onMessageReceived(String message);

    void onSessionInfo(String sessionInformation, String extras);
}
