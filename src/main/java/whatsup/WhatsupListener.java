/*
 * WhatsupHelper.checkWhatsup calls onWhatsupMessages before showWorkingHoursStatus. ScreenHelper
 * calls showWorkingHoursStatus when the status is tapped, and updateWorkingHours after showing the
 * status in a dialog.
 */
package whatsup;

import android.content.Intent;

import com.valtevel.woworker.dto.response.ResponseWhatsup;
import com.valtevel.woworker.dto.response.ResponseWorkingHoursStatus;

/**
 * Receives what the what's-up and working-hours screens report back.
 */
public interface WhatsupListener {

    void onWhatsupMessages(ResponseWhatsup data);

    void updateWhatsupStatus(ResponseWorkingHoursStatus status);

    void showWorkingHoursStatus(ResponseWorkingHoursStatus status);

    void updateWorkingHours(ResponseWorkingHoursStatus status);

    void onActivityResultHandled(int requestCode, Intent data);
}
