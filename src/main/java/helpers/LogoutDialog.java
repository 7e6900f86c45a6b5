/*
 * Shows a confirmation with the logout title, message, OK and Cancel strings; the click listener
 * given for confirming calls logout.
 */
package helpers;

import android.app.Activity;

import com.valtevel.woworker.R;

import app.base.BaseActivity;
import dialogs.DialogUtils;

/**
 * Asks before logging out; confirming logs out through the activity.
 */
public class LogoutDialog {

    private final Activity activity;

    public LogoutDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The activity must be a BaseActivity; the cast runs only when the listener fires.
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.mainleft_logout_title),
                activity.getString(R.string.mainleft_logout_message), activity.getString(R.string.mainleft_ok),
                activity.getString(R.string.mainleft_cancel), (dialog, which) -> ((BaseActivity) activity).logout());
    }
}
