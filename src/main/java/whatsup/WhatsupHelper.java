package whatsup;

import android.app.Activity;

import com.valtevel.woworker.R;
import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;

import dialogs.DialogUtils;
import workinghours.ScreenHelper;

/**
 * Shows what the "what's up" answer brings: the user's working-hours status.
 */
public class WhatsupHelper {

    private final Activity activity;

    public WhatsupHelper(Activity activity) {
        this.activity = activity;
    }

    /** Hands the status to the listener to show; false when the answer has none. */
    public boolean checkWhatsup(ResponseWhatsup response, WhatsupListener listener) {
        if (response == null || response.getWorkingHoursStatus() == null) {
            return false;
        }
        listener.showWorkingHoursStatus(response.getWorkingHoursStatus());
        return true;
    }

    /** Shows the status in a dialog (the scheduler screen's way; it needs no answer back). */
    public void show(ResponseWhatsup response, ActivityResultListener listener) {
        ResponseWorkingHoursStatus status = response == null ? null : response.getWorkingHoursStatus();
        if (status != null) {
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.mainleft_wh_title), ScreenHelper.getStatusText(activity, status));
        }
    }
}
