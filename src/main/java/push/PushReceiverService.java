package push;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtevel.woworker.AndroidApplication;

import java.util.Map;

import app.push.PushEvent;
import app.push.PushService;
import fcm.FcmResult;
import realtime.RealtimeHelper;
import sync.SyncEvent;

/**
 * The app's push receiver. A push's data hold its "type" (a SyncEvent name), "title", "message"
 * and, as JSON, its "data" (a chat push: the message). It goes to the screen in front when that is
 * a PushListener or AppCallbacks screen, else it is posted as a notification. A new token goes to
 * the PushListener screen in front, which sends it to the server (else the next login sends it).
 */
public class PushReceiverService extends FirebaseMessagingService {

    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        PushMessage message = new PushMessage(data.get("type"), data.get("title"), data.get("message"));
        Bundle extras = RealtimeHelper.toBundle(SyncEvent.fromType(message.getType()),
                data.containsKey("data") ? JsonParser.parseString(data.get("data")).getAsJsonObject() : new JsonObject());
        main.post(() -> {
            Activity screen = AndroidApplication.getForegroundActivity();
            if (screen instanceof PushListener) {
                ((PushListener) screen).handlePushNotification(message, extras);
            } else if (screen instanceof AppCallbacks) {
                if (!((AppCallbacks) screen).handlePushNotification(message, extras)) {
                    ((AppCallbacks) screen).onMessageReceived(message.getMessage());
                }
            } else {
                PushService.sendEvent(this, new PushEvent(message.getTitle(), message.getMessage()));
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        main.post(() -> {
            Activity screen = AndroidApplication.getForegroundActivity();
            if (screen instanceof PushListener) {
                ((PushListener) screen).onFcmResult(new FcmResult(token));
            }
        });
    }
}
