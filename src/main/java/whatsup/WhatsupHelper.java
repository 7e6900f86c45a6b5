package whatsup;

import android.app.Activity;

import com.valtevel.woworker.R;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;

import dialogs.DialogUtils;
import workinghours.ScreenHelper;

/**
 * Shows what the "what's up" answer brings: its unread items and the user's working-hours status.
 */
public class WhatsupHelper {

    private final Activity activity;

    public WhatsupHelper(Activity activity) {
        this.activity = activity;
    }

    /** Hands the unread items, then the status, to the listener to show; false when the answer has no status. */
    public boolean checkWhatsup(ResponseWhatsup response, WhatsupListener listener) {
        if (response != null && !response.getUnreadText().isEmpty()) {
            listener.onWhatsupMessages(response);
        }
        if (response == null || response.getWorkingHoursStatus() == null) {
            return false;
        }
        listener.showWorkingHoursStatus(response.getWorkingHoursStatus());
        return true;
    }

    /** Shows the unread items and the status in dialogs (the scheduler screen's way; it needs no answer back). */
    public void show(ResponseWhatsup response, ActivityResultListener listener) {
        String unread = response == null ? "" : response.getUnreadText();
        if (!unread.isEmpty()) {
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.whatsup_title), unread);
        }
        ResponseWorkingHoursStatus status = response == null ? null : response.getWorkingHoursStatus();
        if (status != null) {
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.mainleft_wh_title), ScreenHelper.getStatusText(activity, status));
        }
    }
}
