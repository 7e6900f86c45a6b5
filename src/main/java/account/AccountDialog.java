package account;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.valtevel.woworker.R;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;

import app.login.main.MainLeftScreenView;
import workinghours.ScreenHelper;

/**
 * The account menu. Mode 0 (account) shows the working-hours status as title and offers the
 * dashboard, reloading the menu and forgetting the saved credentials; mode 1 (user) offers
 * forgetting the credentials and logging out (after the screen's logout prompt). Closing it tells
 * the listener.
 */
public class AccountDialog {

    public static final int MODE_ACCOUNT = 0;
    public static final int MODE_USER = 1;

    private final Activity activity;
    private final ResponseLogin login;
    private final ResponseWorkingHoursStatus status;
    private final AccountListener listener;

    public AccountDialog(Activity activity, ResponseLogin login, ResponseWorkingHoursStatus status, AccountListener listener) {
        this.activity = activity;
        this.login = login;
        this.status = status;
        this.listener = listener;
    }

    /**
     * @param mode     MODE_ACCOUNT or MODE_USER
     * @param selected index of the item to mark as checked
     * @param title    title to use instead of the default one, or null
     */
    public void show(int mode, int selected, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] items;
        if (mode == MODE_USER) {
            items = new String[] {activity.getString(R.string.mainleft_account_forget), activity.getString(R.string.mainleft_account_logout)};
            builder.setTitle(title != null ? title : login.getId());
        } else {
            items = new String[] {activity.getString(R.string.mainleft_account_dashboard), activity.getString(R.string.mainleft_account_reload),
                    activity.getString(R.string.mainleft_account_forget)};
            builder.setTitle(title != null ? title : ScreenHelper.getStatusText(activity, status));
        }
        builder.setSingleChoiceItems(items, selected, (dialog, which) -> {
            dialog.dismiss();
            onItem(mode, which);
        });
        builder.setOnDismissListener(dialog -> listener.dismissDialog());
        builder.show();
    }

    private void onItem(int mode, int which) {
        if (mode == MODE_USER) {
            if (which == 0) {
                listener.onClearCredentials();
            } else {
                ((MainLeftScreenView) activity).showLogout();
            }
        } else if (which == 0) {
            listener.showDashboard();
        } else if (which == 1) {
            listener.reloadMenu();
        } else {
            listener.onClearCredentials();
        }
    }
}
