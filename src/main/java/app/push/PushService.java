package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.valtevel.woworker.beans.CompanyArea;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.requests.WhatsupRequest;
import app.strings.DeviceInfo;
import app.strings.Logger;
import app.strings.RequestFactory;
import loginmode.LoginMode;
import storage.AppStorage;
import storage.PreferenceKeys;
import whatsup.WhatsupListener;

/**
 * The device's push side: whether pushes are on ("PUSH_ENABLED", whose presence the push-token
 * request sends), the area topics the token is registered for, the cached data tied to a client,
 * push events shown as notifications, and the working-hours status reloaded for the screen.
 */
public class PushService implements WhatsupRequest.Listener {
    private static final String CHANNEL_ID = "push";
    /** The client key the local cache was last synced for. */
    private static final String SYNCED_KEY = "push_synced_client";

    private final BaseActivity activity;
    private final AppStorage storage;

    public PushService(BaseActivity activity) {
        this.activity = activity;
        this.storage = AppStorage.getInstance(activity);
    }

    /** The company's area ids, joined with "-", become the topics the push token is sent with. */
    public void saveLoginData(ResponseLogin login) {
        ArrayList<String> ids = new ArrayList<>();
        if (login != null && login.getCompany() != null && login.getCompany().getAreas() != null) {
            for (CompanyArea area : login.getCompany().getAreas()) {
                ids.add(area.getId());
            }
        }
        storage.putString(PreferenceKeys.topics(), TextUtils.join("-", ids));
    }

    public void setPushEnabled(boolean enabled) {
        if (enabled) {
            storage.putString("PUSH_ENABLED", "1");
        } else {
            storage.remove("PUSH_ENABLED");
        }
    }

    /** When the client key differs from the one last synced, the cached data is dropped. */
    public void sync(String clientKey) {
        if (!TextUtils.equals(clientKey, storage.getString(SYNCED_KEY))) {
            clearCache();
            if (clientKey == null) {
                storage.remove(SYNCED_KEY);
            } else {
                storage.putString(SYNCED_KEY, clientKey);
            }
        }
    }

    /** Drops the cached server data and the notifications already posted. */
    public void clearCache() {
        storage.clearCache();
        notificationManager().cancelAll();
    }

    /** Posts the event as a notification; a tap opens the app. */
    public void sendEvent(PushEvent event) {
        sendEvent(activity, event);
    }

    /** The same with no screen open (the push receiver). */
    public static void sendEvent(Context context, PushEvent event) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(event.getTitle())
                .setContentText(event.getMessage())
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Reloads the working-hours status (part of the what's-up answer) for the screen: shown when
     * show is true, else only updated. NORMAL is the only mode.
     */
    public void loadWorkingHours(boolean show, LoginMode mode) {
        ResponseLogin login = ResponseLogin.getSaved(activity);
        if (login != null) {
            String url = RequestFactory.whatsupRequest(login.getDomain(), storage.getReadIds(login.getId()),
                    DeviceInfo.getDeviceId(activity), DeviceInfo.getAppVersion(activity));
            Bundle bundle = new Bundle();
            bundle.putBoolean("show", show);
            WhatsupRequest.send(url, bundle, this);
        }
    }

    @Override
    public void onWhatsupLoaded(ResponseWhatsup whatsup, Bundle bundle, String body) {
        if (whatsup != null && activity instanceof WhatsupListener && activity.isActivityAlive()) {
            WhatsupListener listener = (WhatsupListener) activity;
            if (bundle.getBoolean("show")) {
                listener.showWorkingHoursStatus(whatsup.getWorkingHoursStatus());
            } else {
                listener.updateWhatsupStatus(whatsup.getWorkingHoursStatus());
            }
        }
    }

    @Override
    public void onSessionExpired(HappyException ex) {
        Logger.warn("PushService", "working hours not loaded");
    }

    @Override
    public void failureCall(HappyException ex) {
        if (activity.isActivityAlive()) {
            activity.handleError(ex);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
