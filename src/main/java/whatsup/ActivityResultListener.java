/*
 * Receiver for an activity result forwarded by request code, and for a what's-up response.
 */
package whatsup;

import android.content.Intent;

import com.valtevel.woworker.dto.response.ResponseWhatsup;

public interface ActivityResultListener {

    void handleActivityResult(int requestCode, Intent data);

    void handleWhatsup(ResponseWhatsup response);
}
