package auth;

import android.app.Activity;
import android.content.Intent;

import com.valtevel.woworker.ui.login.login.LoginActivity;

import navigation.NavigationHelper;
import storage.AppStorage;
import storage.PreferenceKeys;

/** Signs the user out: the stored login goes and the login screen replaces the task. */
public class LogoutHelper {

    private final Activity activity;

    public LogoutHelper(Activity activity) {
        this.activity = activity;
    }

    public void logout() {
        AppStorage storage = AppStorage.getInstance(activity.getApplicationContext());
        storage.remove(PreferenceKeys.savedLogin());
        storage.remove(PreferenceKeys.userIdKey());
        if (activity instanceof LoginActivity) {
            // A login that failed keeps the share or link the login screen was started with.
            NavigationHelper.openStart(activity, null);
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
