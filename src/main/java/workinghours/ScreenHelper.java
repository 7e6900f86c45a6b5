package workinghours;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtevel.woworker.R;
import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;

import app.login.main.MainLeftScreenView;
import dialogs.DialogUtils;
import extras.ExtrasListener;
import tracking.TrackerCallbacks;
import whatsup.WhatsupListener;

/**
 * The drawer's user header: profile picture and working-hours status (shown only when the company
 * has working hours enabled), with a hint footer. The main-left screen (a WhatsupListener) is asked
 * to show the status when it is tapped, the user dialog (forget, log out) when the picture is and the
 * account dialog when the drawer's company logo is; the scheduler screen (TrackerCallbacks) is told
 * when the status changes to working (1), paused (2) or finished (3).
 */
public class ScreenHelper {

    private final Activity activity;
    private final View headerView;
    private final TrackerCallbacks tracker;
    private ResponseLogin login;
    private ResponseWorkingHoursStatus status;

    public ScreenHelper(Activity activity, ResponseLogin login, WhatsupListener listener) {
        this(activity, login, (TrackerCallbacks) null);
        headerView.findViewById(R.id.wh_status).setOnClickListener(v -> listener.showWorkingHoursStatus(status));
        headerView.findViewById(R.id.profile_image).setOnClickListener(v -> ((MainLeftScreenView) activity).showUserName(this.login));
        activity.findViewById(R.id.drawer_avatar).setOnClickListener(v -> ((ExtrasListener) activity).showAccountDialog());
    }

    public ScreenHelper(Activity activity, ResponseLogin login, TrackerCallbacks tracker) {
        this.activity = activity;
        this.tracker = tracker;
        this.headerView = activity.getLayoutInflater().inflate(R.layout.main_left_header, null, false);
        setProfile(login);
    }

    /** The text for a working-hours status, or "" when there is none. */
    public static String getStatusText(Context context, ResponseWorkingHoursStatus status) {
        if (status == null) {
            return "";
        }
        String[] texts = context.getResources().getStringArray(R.array.mainleft_wh_status);
        return texts[Math.max(0, Math.min(status.getStatus(), texts.length - 1))];
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setProfile(ResponseLogin login) {
        this.login = login;
        render();
    }

    private boolean isEnabled() {
        return login != null && login.getConfig() != null && login.getConfig().isWorkingHoursEnabled();
    }

    private void render() {
        TextView statusView = headerView.findViewById(R.id.wh_status);
        statusView.setText(getStatusText(activity, status));
        statusView.setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
    }

    public void updateWorkingHours(ResponseWorkingHoursStatus status) {
        boolean changed = status != null && (this.status == null || this.status.getStatus() != status.getStatus());
        this.status = status;
        render();
        if (changed && tracker != null) {
            if (status.getStatus() == 1) {
                tracker.onWorkingHoursStarted(status);
            } else if (status.getStatus() == 2) {
                tracker.onWorkingHoursPaused(status);
            } else if (status.getStatus() == 3) {
                tracker.onWorkingHoursFinished(status);
            }
        }
    }

    /** Tells the user the status in a dialog and passes it on to the listener's header update. */
    public void showWorkingHours(ResponseWorkingHoursStatus status, WhatsupListener listener) {
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.mainleft_wh_title), getStatusText(activity, status));
        listener.updateWorkingHours(status);
    }

    public void onDrawerOpened() {
        render();
    }

    public void onDrawerClosed() {
        headerView.findViewById(R.id.wh_footer).setVisibility(View.GONE);
    }

    public void showFooter() {
        headerView.findViewById(R.id.wh_footer).setVisibility(isEnabled() ? View.VISIBLE : View.GONE);
    }

    /** Forgets the status (after the credentials are cleared). */
    public void reset() {
        status = null;
        render();
    }

    /** Enables or disables the header's entry at index. */
    public void setTabEnabled(boolean enabled, int index) {
        ViewGroup group = (ViewGroup) headerView;
        if (index >= 0 && index < group.getChildCount()) {
            group.getChildAt(index).setEnabled(enabled);
            group.getChildAt(index).setAlpha(enabled ? 1f : 0.5f);
        }
    }
}
