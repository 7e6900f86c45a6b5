/*
 * Shows the user's notification settings as one row per setting and saves each change to the
 * server. Every request goes through send, which shows the progress dialog; every answer arrives
 * in onNotificationSettings, which replaces types and rebuilds all rows, so the screen shows the
 * server's last answer. For a row with a parent, its ancestors are looked up with find in the
 * current types and handed to the row, which reports toggles and taps on locked rows back through
 * the listener methods here. The two locked-row handlers pick the setting that causes the lock and
 * name it in a message dialog.
 */
package com.valtevel.woworker.ui.notifications;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.beans.NotificationType;
import com.valtevel.woworker.utils.AppUtils;
import com.valtevel.woworker.utils.exceptions.HappyException;

import app.base.BaseActivity;
import app.notifications.NotificationChangeListener;
import app.notifications.NotificationRowView;
import app.requests.NotificationSettingsRequest;
import app.strings.DeviceInfo;
import app.strings.RequestFactory;
import dialogs.DialogUtils;

/**
 * The user's notification settings (opened from the scheduler screen's menu): one row per setting,
 * each change saved on the server, whose answer rebuilds the rows. A row under a setting that is
 * off or muted is locked by it: tapping it says which one.
 */
public class NotificationsActivity extends BaseActivity implements NotificationChangeListener, NotificationSettingsRequest.Listener {

    private LinearLayout rows;
    /**
     * Starts empty so find returns null before the first answer.
     */
    private NotificationType[] types = new NotificationType[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        setContentView(scroll);
        setToolbarTitleOnly(getString(R.string.scheduler_notifications));
        send(RequestFactory.notificationSettingsRequest(getLoginResponse().getDomain(),
                DeviceInfo.getDeviceId(this), DeviceInfo.getAppVersion(this)));
    }

    /**
     * The initial load and every saved change share this path, and each answer rebuilds the whole
     * list.
     */
    private void send(String url) {
        showProgressDialogDelayed();
        NotificationSettingsRequest.send(url, this);
    }

    /** Rows in server order; a row with a parent gets (top setting, grandparent or parent, parent). */
    @Override
    public void onNotificationSettings(NotificationType[] result) {
        hideProgressDialog();
        types = result;
        rows.removeAllViews();
        for (NotificationType type : types) {
            NotificationRowView row = new NotificationRowView(this, type);
            row.setNotificationChangeListener(this);
            row.render();
            // tertiary is the direct parent. For a chain A, B, C, D where each is the parent of
            // the next, row D gets primary A, secondary B, tertiary C; row C gets A, A, B; row B
            // gets A, A, A.
            NotificationType tertiary = find(type.getParent());
            if (tertiary != null) {
                // When the parent has no parent of its own, the parent also serves as secondary.
                NotificationType secondary = find(tertiary.getParent()) != null ? find(tertiary.getParent()) : tertiary;
                NotificationType primary = secondary;
                // Climbs from secondary until a setting without a found parent, which becomes
                // primary.
                while (find(primary.getParent()) != null) {
                    primary = find(primary.getParent());
                }
                row.setupActions(primary, secondary, tertiary);
            }
            rows.addView(row);
        }
    }

    /**
     * Linear scan by id over the current types; a null or unknown id matches nothing and gives
     * null, so a top-level row gets no setupActions.
     */
    private NotificationType find(String id) {
        for (NotificationType type : types) {
            if (type.getId().equals(id)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The change is sent at once; the server's answer comes back to onNotificationSettings, which
     * redraws every row.
     */
    @Override
    public void onNotificationToggled(NotificationType type, boolean enabled, int muted, String activeUntil) {
        send(RequestFactory.saveNotificationSettingRequest(getLoginResponse().getDomain(), type.getId(), enabled,
                muted, activeUntil, DeviceInfo.getDeviceId(this), DeviceInfo.getAppVersion(this)));
    }

    @Override
    public void onMuteRequested(NotificationType primary, NotificationType secondary, NotificationType tertiary, NotificationType panel) {
        // The first muted setting among primary and secondary is named; otherwise tertiary is
        // named, whether or not its own muted value is 1.
        NotificationType by = primary.getMuted() == 1 ? primary : secondary.getMuted() == 1 ? secondary : tertiary;
        DialogUtils.showMessageDialog(this, panel.getName(), AppUtils.format(getString(R.string.notifications_parent_muted), by.getName()));
    }

    @Override
    public void onDisabledRowClicked(NotificationType primary, NotificationType secondary, NotificationType tertiary, NotificationType panel) {
        // Only primary is checked: if it is not disabled, tertiary is named; secondary is never
        // considered here.
        NotificationType by = primary.getDisabled() == 1 ? primary : tertiary;
        DialogUtils.showMessageDialog(this, panel.getName(), AppUtils.format(getString(R.string.notifications_parent_disabled), by.getName()));
    }

    @Override
    public void failureCall(HappyException ex) {
        hideProgressDialog();
        handleError(ex);
    }
}
